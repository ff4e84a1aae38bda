/*
 * Runs a camera scanner screen that reads a code and, depending on the launching "type" extra,
 * asks the presenter for either a parking order's detail or a parking seat's info. Camera setup
 * follows the preview surface: onResume builds a fresh CameraManager and either opens it at once,
 * if the surface survived, or waits for surfaceCreated. onPause stops the decode handler and
 * closes the camera. Decoded text arrives in handleDecode and goes to the presenter. Its callbacks
 * either open the next screen and finish this one, or restart decoding two seconds after a
 * failure.
 */
package com.beldador.smartpark.ui.scancode

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View

import com.beldador.commonlib.bean.RxSubinfo
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.utils.RxBus
import com.beldador.smartpark.R
import com.beldador.smartpark.api.OrderParkDetailVO
import com.beldador.smartpark.api.ParkingOrderDetailRo
import com.beldador.smartpark.api.ParkingOrderDetailVo
import com.beldador.smartpark.basemvp.MVPBaseActivity
import com.beldador.smartpark.ui.activity.ParkingInformationActivity
import com.beldador.smartpark.ui.activity.PlateQueryActivity
import com.beldador.smartpark.ui.devicerepair.DeviceRepairActivity
import com.beldador.smartpark.zxing.android.BeepManager
import com.beldador.smartpark.zxing.android.CaptureActivityHandler
import com.beldador.smartpark.zxing.android.FinishListener
import com.beldador.smartpark.zxing.android.InactivityTimer
import com.beldador.smartpark.zxing.android.IntentSource
import com.beldador.smartpark.zxing.camera.CameraManager
import com.beldador.smartpark.zxing.view.ViewfinderView
import com.google.zxing.BarcodeFormat
import com.google.zxing.DecodeHintType
import com.google.zxing.Result

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.repair_code_activity.*

import java.io.IOException

class ScanCodeActivity :
    MVPBaseActivity<ScanCodeContract.View, ScanCodePresenter>(),
    ScanCodeContract.View,
    SurfaceHolder.Callback {

    private var inactivityTimer: InactivityTimer? = null

    //提示方面的
    private var beepManager: BeepManager? = null

    /**
     * Read once from the launching intent. "1" turns a scan into an order-detail query, "2" into a
     * seat-number query, and any other or missing value leaves scans unused.
     */
    val mType by lazy { intent.getStringExtra("type") }

    /**
     * True between surfaceCreated and surfaceDestroyed. onResume uses it to decide whether to open
     * the camera directly, and onPause uses it to decide whether to detach the surface callback.
     */
    private var hasSurface: Boolean = false
    private var decodeFormats: Collection<BarcodeFormat>? = null
    private var decodeHints: Map<DecodeHintType,*>? = null
    private var characterSet: String? = null
    private var source: IntentSource? = null

    //Handler
    private var handler: CaptureActivityHandler? = null
    val viewfinderView: ViewfinderView?
        get() = viewfinder_view

    private var cameraManager: CameraManager? = null

    /**
     * Records the light state for the toggle button only; the camera itself is never asked.
     */
    private var mIsOpen = false

    private var mBusDisposable: Disposable? = null

    fun getHandler(): Handler? = handler

    fun getCameraManager(): CameraManager? = cameraManager

    fun drawViewfinder() {
        viewfinder_view.drawViewfinder()
    }

    override fun getLayoutRes() = R.layout.repair_code_activity

    override fun initData() {
        // A bus event of type 13 closes this scanner from anywhere in the app, until it is destroyed.
        mBusDisposable = RxBus.get().subscribe(RxSubinfo::class.java, Consumer<Any> { rxSubinfo ->
            if ((rxSubinfo as RxSubinfo<String>).type == 13) {
                this@ScanCodeActivity.finish()
            }
        })
    }


    override fun initView() {
        toolbarBack.onMClick{
            finish()
        }

        iv_sdt.onMClick{
            if(mIsOpen){
                mIsOpen = false
                cameraManager?.closesLight()
            }else{
                mIsOpen = true
                cameraManager?.openLight()
            }
        }

        // Manual plate entry gets the same type extra, and this scanner stays open underneath it.
        iv_cwbh.onMClick{
            val intent = Intent(this@ScanCodeActivity, PlateQueryActivity::class.java)
            intent.putExtra("type",mType)
            startActivity(intent)
        }
        // Only type "1" replaces the hint text; other types keep the layout's hint.
        titleText = if("1" == mType)"扫码支付" else "设备报修"
        if("1" == mType){
            tv_hint_text.text = "请扫描车位下方二维码进行支付"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hasSurface = false
        inactivityTimer = InactivityTimer(this)
        beepManager = BeepManager(this)
    }

    override fun onResume() {
        super.onResume()
        // A new manager is created on each resume because onPause closed the previous driver.
        cameraManager = CameraManager(application)
        viewfinder_view.setCameraManager(cameraManager)
        // The new camera starts with the light off.
        mIsOpen = false

        // Cleared so that initCamera builds a new CaptureActivityHandler for this session.
        handler = null

        val surfaceHolder = (findViewById<View>(R.id.preview_view) as SurfaceView).holder
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder)
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this)
        }

        beepManager?.updatePrefs()
        inactivityTimer?.onResume()

        source = IntentSource.NONE
        decodeFormats = null
        characterSet = null
    }

    override fun onPause() {
        // The decode handler is quit before the camera driver closes, the reverse of the order
        // initCamera sets them up.
        if (handler != null) {
            handler?.quitSynchronously()
            handler = null
        }
        inactivityTimer?.onPause()
        beepManager?.close()
        cameraManager?.closeDriver()
        // Without a surface, the callback added in onResume is still installed. Removing it keeps
        // a surfaceCreated that arrives while paused from opening the camera, and onResume
        // installs it again.
        if (!hasSurface) {
            val surfaceHolder = (findViewById<View>(R.id.preview_view) as SurfaceView).holder
            surfaceHolder.removeCallback(this)
        }
        super.onPause()
    }

    override fun onDestroy() {
        inactivityTimer?.shutdown()
        mBusDisposable?.dispose()
        super.onDestroy()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        if (!hasSurface) {
            hasSurface = true
            initCamera(holder)
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        hasSurface = false
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

    }

    /**
     * A valid barcode has been found, so give an indication of success and show the results.
     *
     * @param rawResult   The contents of the barcode.
     * @param scaleFactor amount by which thumbnail was scaled
     * @param barcode     A greyscale bitmap of the camera data which was decoded.
     */
    fun handleDecode(rawResult: Result, barcode: Bitmap?, scaleFactor: Float) {
        inactivityTimer?.onActivity()
        // Only results that come with a bitmap count as live scans and reach the presenter. A null
        // bitmap still beeps and resets the inactivity timer but starts no query. For example,
        // type "1" wraps the text as an order code, while type "2" sends it as a seat number.
        val fromLiveScan = barcode != null
        beepManager?.playBeepSoundAndVibrate()
        if (fromLiveScan) {
            when (mType) {
                "1" -> mPresenter?.selectParkingOrderDetail(ParkingOrderDetailRo(orderCode = rawResult.toString()))
                "2" -> mPresenter?.getParkInfoBySeatNum(rawResult.toString())
            }

        }
    }

    /**
     * Initializes the camera and starts the handler to begin encoding.
     *
     * @param surfaceHolder The surface object which the camera will draw preview frames into.
     */
    private fun initCamera(surfaceHolder: SurfaceHolder?) {
        // A SurfaceHolder is required, because openDriver draws preview frames into it.
        if (surfaceHolder == null) {
            throw IllegalStateException("No SurfaceHolder provided")
        }
        // Returns early when the driver is already open, so repeated calls open it only once per
        // session.
        if (cameraManager?.isOpen() == true) {
            return
        }
        try {
            cameraManager?.openDriver(surfaceHolder)
            // The handler is built only after the driver opens, because it is given the same
            // cameraManager.
            if (handler == null) {
                handler = CaptureActivityHandler(this, decodeFormats, decodeHints, characterSet, cameraManager)
            }
        } catch (ioe: IOException) {

            displayFrameworkBugMessageAndExit()
        } catch (e: RuntimeException) {
            displayFrameworkBugMessageAndExit()
        }

    }

    private fun displayFrameworkBugMessageAndExit() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.app_name))
        builder.setMessage(getString(R.string.msg_camera_framework_bug))
        builder.setPositiveButton(R.string.button_ok, FinishListener(this))
        builder.setOnCancelListener(FinishListener(this))
        builder.show()
    }

    /**
     * The query result travels as the "data_bean" extra. Finishing here means going back from the
     * next screen skips the scanner.
     */
    override fun onParkingOrderDetailData(data: ParkingOrderDetailVo) {
        val intent = Intent(this, ParkingInformationActivity::class.java)
        intent.putExtra("data_bean",data)
        startActivity(intent)
        finish()
    }

    override fun onParkInfoBySeatNum(data: OrderParkDetailVO) {
        val intent = Intent(this, DeviceRepairActivity::class.java)
        intent.putExtra("data_bean",data)
        startActivity(intent)
        finish()
    }

    override fun onFailData() {
        // Restart decoding after a short pause, with a handler that onPause can stop
        Handler().postDelayed({
            // decodeFormats and characterSet are whatever onResume last set, so the restarted
            // handler uses the same settings as the first one.
            handler = CaptureActivityHandler(this, decodeFormats, decodeHints, characterSet, cameraManager)
        }, 2000L)
    }
}
