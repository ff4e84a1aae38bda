// Stand-in for the BGAPhotoPicker library (cn.bingoogolapple.photopicker), which no registry serves in its
// 1.2 form: a grid of the chosen photos as thumbnails, each with a delete badge, plus an add tile while
// there is room. Taps go to the Delegate; reordering by dragging is not offered, so
// onNinePhotoItemExchanged is never called.
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import cn.bingoogolapple.photopicker.util.PhotoThumbnails;

public class BGASortableNinePhotoLayout extends ViewGroup {

    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models);
    }

    private static final int COLUMNS = 3;
    private static final String ATTR_MAX_ITEM_COUNT = "bga_snpl_maxItemCount";

    private final ArrayList<String> photos = new ArrayList<>();
    private int maxItemCount = 9;
    private Delegate delegate;
    private final int spacing;

    public BGASortableNinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = dp(4);
        if (attrs != null) {
            // Read by name: a layout may set app:bga_snpl_maxItemCount when the app declares that attr.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if (ATTR_MAX_ITEM_COUNT.equals(attrs.getAttributeName(i))) {
                    maxItemCount = attrs.getAttributeIntValue(i, maxItemCount);
                }
            }
        }
        rebuild();
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** The chosen paths, in order (a copy). */
    public ArrayList<String> getData() {
        return new ArrayList<>(photos);
    }

    public void setData(ArrayList<String> data) {
        photos.clear();
        if (data != null) {
            addLimited(data);
        }
        rebuild();
    }

    public void addMoreData(ArrayList<String> data) {
        if (data != null) {
            addLimited(data);
        }
        rebuild();
    }

    public void removeItem(int position) {
        if (position >= 0 && position < photos.size()) {
            photos.remove(position);
            rebuild();
        }
    }

    public int getMaxItemCount() {
        return maxItemCount;
    }

    public void setMaxItemCount(int maxItemCount) {
        this.maxItemCount = maxItemCount;
        while (photos.size() > maxItemCount) {
            photos.remove(photos.size() - 1);
        }
        rebuild();
    }

    /** How many photos are shown. */
    public int getItemCount() {
        return photos.size();
    }

    private void addLimited(ArrayList<String> data) {
        for (String path : data) {
            if (photos.size() >= maxItemCount) {
                break;
            }
            photos.add(path);
        }
    }

    private void rebuild() {
        removeAllViews();
        for (int i = 0; i < photos.size(); i++) {
            addView(photoItem(i));
        }
        if (photos.size() < maxItemCount) {
            TextView add = new TextView(getContext());
            add.setText("+");
            add.setContentDescription("添加图片");
            add.setGravity(Gravity.CENTER);
            add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            add.setTextColor(Color.parseColor("#666666"));
            add.setBackgroundColor(Color.parseColor("#E6E6E6"));
            add.setOnClickListener(v -> {
                if (delegate != null) {
                    delegate.onClickAddNinePhotoItem(this, v, photos.size(), getData());
                }
            });
            addView(add);
        }
    }

    private View photoItem(final int position) {
        final String path = photos.get(position);
        FrameLayout item = new FrameLayout(getContext());

        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(Color.LTGRAY);
        image.setContentDescription("图片");
        image.setTag(path);
        image.setImageBitmap(PhotoThumbnails.load(path, dp(96)));
        image.setOnClickListener(v -> {
            if (delegate != null) {
                delegate.onClickNinePhotoItem(this, v, position, path, getData());
            }
        });
        item.addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView delete = new TextView(getContext());
        delete.setText("×");
        delete.setContentDescription("删除");
        delete.setGravity(Gravity.CENTER);
        delete.setTextColor(Color.WHITE);
        GradientDrawable badge = new GradientDrawable();
        badge.setShape(GradientDrawable.OVAL);
        badge.setColor(Color.parseColor("#E53935"));
        delete.setBackground(badge);
        delete.setOnClickListener(v -> {
            if (delegate != null) {
                delegate.onClickDeleteNinePhotoItem(this, v, position, path, getData());
            }
        });
        item.addView(delete, new FrameLayout.LayoutParams(dp(22), dp(22), Gravity.TOP | Gravity.END));
        return item;
    }

    private int cellSize(int width) {
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight() - spacing * (COLUMNS - 1)) / COLUMNS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? dp(96) * COLUMNS + spacing * (COLUMNS - 1) + getPaddingLeft() + getPaddingRight()
                : MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        int height = rows * cell + Math.max(0, rows - 1) * spacing + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + spacing);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + spacing);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
