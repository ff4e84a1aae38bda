/*
 * A LinearLayout row that inflates various_item_view into itself and then, when XML attributes are
 * present, sets its title, content, hint, input box and icons from the CommonItemView styleable.
 * Every public method looks up its child by id on each call, so that layout must supply those ids.
 * initView has to run before initAttrs because the attribute step writes into the inflated
 * children. The one-argument constructor skips initAttrs and leaves the layout's defaults.
 */
package com.beldador.commonlib.widget

import android.content.Context
import android.content.res.TypedArray
import android.text.InputFilter
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.beldador.commonlib.R
import com.beldador.commonlib.extension.maxlength
import com.beldador.commonlib.utils.DigitsValueFilter

class VariousItemView : LinearLayout {
    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
        initAttrs(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        // Attributes missing from XML fall back to the defaults below: next icon shown, content
        // right-aligned, length 0 and icon 0.
        val array: TypedArray? = context.obtainStyledAttributes(attrs, R.styleable.CommonItemView)
        array?.let {
            //图片icon
            val icon = it.getResourceId(R.styleable.CommonItemView_icon, 0)
            //标题属性
            val title = it.getString(R.styleable.CommonItemView_title)
            //是否显示输入框
            val inputIsShow = it.getBoolean(R.styleable.CommonItemView_inputIsShow, false)
            //提示属性
            val hint = it.getString(R.styleable.CommonItemView_hint)
            //内容属性
            val content = it.getString(R.styleable.CommonItemView_content)
            //下一步图标
            val nextIsShow = it.getBoolean(R.styleable.CommonItemView_nextIsShow, true)
            //内容对齐方式
            val contentGravity =
                it.getInteger(R.styleable.CommonItemView_contentGravity, Gravity.RIGHT)
            //输入框最大长度
            val length = it.getInteger(R.styleable.CommonItemView_length, 0)

            //显示内容文字
            content?.let {
                // Gravity is applied only when content is given, so contentGravity alone leaves
                // tvContent1 unchanged.
                findViewById<TextView>(R.id.tvContent1).text = content
                findViewById<TextView>(R.id.tvContent1).gravity = contentGravity
            }

            //下一步图标显示隐藏
            findViewById<ImageView>(R.id.ivNext).visibility =
                if (nextIsShow) View.VISIBLE else View.GONE
            //显示输入框
            if (inputIsShow) {
                // With input enabled, the hint goes to the EditText and tvHint and tvContent1 are
                // hidden. Otherwise the hint is shown in tvHint, and the EditText keeps its layout
                // visibility.
                findViewById<EditText>(R.id.etInput).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvHint).visibility = View.GONE
                findViewById<TextView>(R.id.tvContent1).visibility = View.GONE
                findViewById<EditText>(R.id.etInput).hint = hint
            } else findViewById<TextView>(R.id.tvHint).text = hint

            // A length of 0, the default, skips the maxlength call.
            if (length != 0) {
                findViewById<EditText>(R.id.etInput).maxlength(length)
            }
            findViewById<TextView>(R.id.tvTitle).text = title
            // With icon 0, ivIcon keeps the visibility the layout gives it.
            if (icon != 0) {
                findViewById<ImageView>(R.id.ivIcon).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivIcon).setImageResource(icon)
            }
            // Recycled only after every value has been read; the TypedArray must not be used after
            // this.
            it.recycle()
        }
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.various_item_view, this)

    }

    /**
     * Returns the shown text trimmed at both ends; getInput trims the same way.
     */
    fun getContent(): String {
        return findViewById<TextView>(R.id.tvContent1).text.toString().trim()
    }

    fun getInput(): String {
        return findViewById<EditText>(R.id.etInput).text.toString().trim()
    }

    fun setInput(input: String) {
        findViewById<EditText>(R.id.etInput).setText(input)
        // Moves the cursor to the end of the new text, for example to index 3 for "abc".
        findViewById<EditText>(R.id.etInput).setSelection(findViewById<EditText>(R.id.etInput).text.toString().length)
    }

    fun setContent(content: String) {
        findViewById<TextView>(R.id.tvContent1).text = content
    }

    fun setContent(content: String, hint: String) {
        findViewById<TextView>(R.id.tvContent1).text = content
        findViewById<TextView>(R.id.tvHint).text = hint
    }

    fun settitle(title: String) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    fun setHint(hint: String) {
        findViewById<TextView>(R.id.tvHint).text = hint
    }

    fun setHintSize(size: Float) {
        findViewById<TextView>(R.id.tvHint).setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }

    fun setNextIcon(icon: Int) {
        findViewById<ImageView>(R.id.ivNext).setImageResource(icon)

    }

    fun setinputType() {
        // Replaces the whole filters array with one DigitsValueFilter, so any filter set earlier
        // on etInput is dropped.
        findViewById<EditText>(R.id.etInput).filters = arrayOf<InputFilter>(DigitsValueFilter())
    }

    fun setTextColor666() {
        findViewById<TextView>(R.id.tvContent1).setTextColor(resources.getColor(R.color.color_666))
        findViewById<TextView>(R.id.tvTitle).setTextColor(resources.getColor(R.color.color_666))
    }

    fun setTextColor999() {
        findViewById<TextView>(R.id.tvContent1).setTextColor(resources.getColor(R.color.color_999))
    }

    fun setEditGravity() {
        findViewById<EditText>(R.id.etInput).gravity = Gravity.RIGHT
    }

    fun setPawType() {
        // Sets both the inputType and the PasswordTransformationMethod so the entered text is
        // masked.
        findViewById<EditText>(R.id.etInput).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        findViewById<EditText>(R.id.etInput).transformationMethod =
            PasswordTransformationMethod.getInstance()
    }

    fun setNumType() {
        // Assigns the phone class as the whole inputType, replacing any password variation set by
        // setPawType.
        findViewById<EditText>(R.id.etInput).inputType = InputType.TYPE_CLASS_PHONE
    }

    /**
     * Returns the etInput child itself, so changes made through it act directly on this row's
     * field.
     */
    fun getEditVite(): EditText {
        return findViewById<EditText>(R.id.etInput)
    }

    fun getTextView(): TextView {
        return findViewById<TextView>(R.id.tvContent1)
    }

    fun setBackground(){
        // Clears the background of the child with id layout, not of this LinearLayout itself.
        findViewById<LinearLayout>(R.id.layout).setBackgroundResource(android.R.color.transparent)
    }
}
