/*
 * Shows a shop QR code image passed as a byte array in the "imageData" extra. The user can save it
 * to the gallery or send it to a WeChat chat. The WeChat SDK reports the share outcome through
 * onResp, which shows it as a toast.
 */
package com.mirolio.ncmerchant;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mirolio.ncmerchant.utils.HLImageUtil;
import com.mirolio.ncmerchant.utils.SaveBitmapToPhoto;
import com.welnerel.commonlibrary.views.TopBar;

/**
 * 显示二维码
 */
public class ShopQrCodeOpActivity extends AbstractTaskActivity implements IWXAPIEventHandler {

    @BindView(R.id.qr_imageV)
    ImageView qrImageV;
    @BindView(R.id.qrcode_down_bt)
    TextView qrcodeDownBt;
    @BindView(R.id.qrcode_share_bt)
    TextView qrcodeShareBt;
    @BindView(R.id.topBar)
    TopBar mainTopbar;
    private IWXAPI wxapi;
    private byte[] imageData;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the views are bound before super.onCreate, so the views exist when
        // the base class's onCreate runs.
        setContentView(R.layout.activity_shop_qrcode);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);

        wxapi = WXAPIFactory.createWXAPI(this,  "YOUR_WECHAT_APP_ID");
        // Hands the launching intent to the SDK with this activity as handler, so onReq or onResp
        // is called if the intent carries a WeChat request or response.
        wxapi.handleIntent(getIntent(),  this);
        imageData = this.getIntent().getByteArrayExtra("imageData");
        // The same bytes are decoded again on each save, so imageData is the only copy kept.
        qrImageV.setImageBitmap(HLImageUtil.getBitmapWithData(imageData));
        initTopBar(getString(R.string.receipt_qr_code));

    }

    @OnClick({R.id.qrcode_down_bt, R.id.qrcode_share_bt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.qrcode_down_bt:
                downAction();
                break;
            case R.id.qrcode_share_bt:
                shareAction();
                break;
        }
    }


    /**
     * 保存图片
     */
    public void downAction() {
        Bitmap bitmap = HLImageUtil.getBitmapWithData(imageData);
        // Appending the current milliseconds gives each save its own file name, "tfqrcode"
        // followed by the millis and ".png".
        String imageName = "tfqrcode" + System.currentTimeMillis() + ".png";
        SaveBitmapToPhoto.saveImageToGallery(this, bitmap, imageName);
        Toast.makeText(this, "保存图片成功", Toast.LENGTH_LONG).show();

    }

    /**
     * 分享
     */
    public void shareAction() {
        // Checks for the WeChat app first; without it only a toast is shown and nothing is sent.
        boolean isWX = wxapi.isWXAppInstalled();
        if (!isWX) {
            Toast.makeText(this, "该手机没有安装微信，请先安装", Toast.LENGTH_LONG).show();

        } else {
            WXImageObject imgObject = new WXImageObject();
            // Sends the original bytes unchanged instead of re-encoding the displayed bitmap.
            imgObject.imageData = imageData;
            WXMediaMessage msg = new WXMediaMessage(imgObject);
            msg.title = "天府收款码分享";
            msg.description = "";
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "imageshare";
            req.message = msg;
            // WXSceneSession sends the image to a chat, not to a timeline or favourites.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            wxapi.sendReq(req);
        }
    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only send-message responses are reported. ERR_OK shows success, any other code shows a
        // failure with that code, and other response types are ignored.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                switch (baseResp.getType()) {
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
                        break;
                }
                break;
            default:
                switch (baseResp.getType()) {
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        Log.i("WXEntryActivity", ">>>errCode = "+baseResp.errCode);
                        Toast.makeText(this, "分享失败" + baseResp.errCode, Toast.LENGTH_LONG).show();
                        break;
                }
                break;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
