/*
 * Creates or edits one dish, with its name, price in cents and image. A "rightItem" extra means
 * editing: the fields are filled and delete is shown. At start it requests storage credentials and
 * an upload object name, and their callbacks set client, imgBucketName, sourceKey and host. Saving
 * with a newly picked image uploads it on a worker thread. updateHandler then turns progress
 * messages into a host-plus-key URL and calls addDish with it. Saving without a new image reuses
 * the old URL, delete sends status "2", and success posts "dishupdate_refresh" and closes.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidubce.auth.DefaultBceCredentials;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;
import com.baidubce.services.bos.model.BosProgressCallback;
import com.baidubce.services.bos.model.BosObject;
import com.baidubce.services.bos.model.ObjectMetadata;
import com.baidubce.services.bos.model.PutObjectRequest;
import com.baidubce.services.bos.model.PutObjectResponse;
import com.dalridex.app.R;
import com.dalridex.app.domain.DishItem;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.listener.BosInfoListener;
import com.dalridex.app.listener.DishItemAddListener;
import com.dalridex.app.listener.UploadImgNameListener;
import com.dalridex.app.matisse.Matisse;
import com.dalridex.app.model.BosInfoModel;
import com.dalridex.app.model.DishItemAddModel;
import com.dalridex.app.model.UploadImgNameModel;
import com.dalridex.app.model.impl.BosInfoModelImpl;
import com.dalridex.app.model.impl.DishItemAddModelImpl;
import com.dalridex.app.model.impl.UploadImgNameModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.OkhttpUtil;
import com.dalridex.app.utils.UIUtils;
import com.dalridex.app.view.EditInputFilter;
import com.dalridex.app.view.GifSizeFilter;
import com.dalridex.app.view.Glide4Engine;
import com.jaeger.library.StatusBarUtil;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

public class AddDishActivity extends BaseActivity implements View.OnClickListener, BosInfoListener, DishItemAddListener, UploadImgNameListener {
    /**
     * Matches the picker result in onActivityResult to the request made in openPhotos.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;
    private ImageView iv_back;
    private ImageView iv_img;
    private TextView tv_save, tv_delete;
    EditText et_name;
    private EditText et_price;
    private String userToken, leftId;
    private DishItem dishItem;
    private BosInfoModel bosInfoModel;
    private DishItemAddModel dishItemAddModel;
    private UploadImgNameModel uploadImgNameModel;
    BosClient client;
    /**
     * imgBucketName is set in onBosInfoSuccess, and sourceKey and host in onUploadImgNameSuccess.
     * Both arrive through callbacks, so save checks sourceKey and client before uploading.
     */
    String imgBucketName, sourceKey, host;
    /**
     * Picked Uris, of which only the first is used. It stays null until an image is picked, which
     * is how save tells a new image from keeping the old one.
     */
    List mSelected;
    /**
     * Longest name the et_name watcher lets stand.
     */
    int etNum = 8;
    /**
     * Written by the first put on the upload thread and read by updateHandler once progress
     * reaches 100.
     */
    PutObjectResponse putObjectFromFileResponse;


    /**
     * Needs a non-blank name and price, or it shows a toast and sends nothing. It sends status
     * "1", with the dish id when editing and an empty id for a new dish. The outcome comes back
     * through onDishItemAddSuccess or onDishItemAddTokenError.
     */
    final void addDish(final String imgUrl) {
        if (StringUtils.isNotBlank(et_name.getText().toString().trim())) {
            if (StringUtils.isNotBlank(et_price.getText().toString().trim())) {
                Map<String, String> map = new HashMap<>();
                map.put("userToken", userToken);
                map.put("title", et_name.getText().toString().trim());
                map.put("type_id", leftId);
                if (dishItem != null) {
                    map.put("id", dishItem.getId());
                } else {
                    map.put("id", "");
                }
                map.put("status", "1");
                // Yuan to cents. For example "0.29" parses to 0.29, times 100 gives
                // 28.999999999999996, and HALF_UP at scale 0 gives "29". The rounding absorbs the
                // double's error.
                map.put("price", new BigDecimal("" + Double.parseDouble(et_price.getText().toString().trim()) * 100).setScale(0, RoundingMode.HALF_UP).toString());
                map.put("url", imgUrl);
                dishItemAddModel.getDishItemAdd(map, AddDishActivity.this);
            } else {
                UIUtils.showToast("请输入价格");
            }
        } else {
            UIUtils.showToast("请输入菜名");
        }
    }


    //删除某个菜
    private void deleteDish() {
        if (StringUtils.isNotBlank(et_name.getText().toString().trim())) {
            if (StringUtils.isNotBlank(et_price.getText().toString().trim())) {
                Map<String, String> map = new HashMap<>();
                map.put("userToken", userToken);
                map.put("title", et_name.getText().toString().trim());
                map.put("type_id", leftId);
                map.put("id", dishItem.getId());
                map.put("status", "2");
                map.put("price", new BigDecimal("" + Double.parseDouble(et_price.getText().toString().trim()) * 100).setScale(0, RoundingMode.HALF_UP).toString());
                map.put("url", dishItem.getImg());
                dishItemAddModel.getDishItemAdd(map, AddDishActivity.this);
            } else {
                UIUtils.showToast("请输入价格");
            }
        } else {
            UIUtils.showToast("请输入菜名");
        }
    }


    //获取百度云配置和上传图片的名称
    private void initSourceKey() {
        if (UIUtils.isNetworkAvailable()) {
            Map<String, String> map = new HashMap<>();
            map.put("userToken", userToken);
            bosInfoModel.getBosInfo(map, AddDishActivity.this);

            map.put("type", "1");
            map.put("num", "1");
            uploadImgNameModel.getUploadImgName(map, AddDishActivity.this);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }


    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_img = findViewById(R.id.iv_img);
        tv_save = findViewById(R.id.tv_save);
        tv_delete = findViewById(R.id.tv_delete);
        et_name = findViewById(R.id.et_name);
        et_price = findViewById(R.id.et_price);

        // Hidden by default and shown only when an existing dish is loaded below.
        tv_delete.setVisibility(View.GONE);
        iv_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The "add" drawable sits fit-centred as a placeholder. When editing, the dish image
        // replaces it, cropped to fill.
        UIUtils.setNetImg(this, R.drawable.app_add, iv_img, R.drawable.app_add, R.drawable.app_add, false, false);

        if (dishItem != null) {
            iv_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            UIUtils.setNetImg(this, dishItem.getImg(), iv_img, R.drawable.app_add, R.drawable.app_add, false, false);
            et_name.setText(dishItem.getName());
            // The stored price is whole cents. For example "1235" becomes 12.35, and "990" becomes
            // "9.90", because scale 2 keeps two decimals.
            int price = Integer.parseInt(dishItem.getPrice());
            et_price.setText(new BigDecimal("" + price * 1.0 / 100).setScale(2, RoundingMode.DOWN).toString());
            tv_delete.setVisibility(View.VISIBLE);
        }

        et_name.addTextChangedListener(new TextWatcher() {

            // Holds the text as it stands after each change, for afterTextChanged to measure.
            private CharSequence lastText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = et_name.getSelectionStart();
                selectionEnd = et_name.getSelectionEnd();
                // When a change leaves more than etNum characters, it removes the character just
                // before the cursor. For example, typing a ninth character at the end deletes that
                // ninth character again.
                if (lastText.length() > etNum) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    et_name.setText(s);
                    et_name.setSelection(tempSelection);
                }
            }
        });
        InputFilter[] filters = {new EditInputFilter(20000)};
        et_price.setFilters(filters);

        // Requested up front so credentials and a name are likely in place by save time. onClick
        // still checks both.
        initSourceKey();

        iv_back.setOnClickListener(this);
        iv_img.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
    }


    private void openPhotos() {
        // One image at a time and no camera capture. The result returns to onActivityResult under
        // REQUEST_CODE_CHOOSE.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .showSingleMediaType(true)
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Zhihu)
                .imageEngine(new Glide4Engine())
                .capture(false)
                .captureStrategy(new CaptureStrategy(true, "cjjx.app.provider", "pic"))
                .addFilter(new GifSizeFilter(5 * 1024 * 1024))
                .forResult(REQUEST_CODE_CHOOSE);
    }


    /**
     * The object is written twice under objectName. First comes a plain put, whose ETag
     * updateHandler tests. Second comes a put with content type and a progress callback, whose
     * progress messages drive updateHandler. The outer catch covers failure to create or start the
     * thread.
     */
    private void uploadImg2Bos(final String objectName) {
        try {
            // Uploading runs on a worker thread and reports back only through updateHandler
            // messages. Any failure in it (storage, network, or a picked image without a readable
            // path) becomes UPDATE_PROGRESS_ERROR_CODE.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The first picked Uri is turned into a file path, because putObject here
                        // takes a File.
                        File file = new File(UIUtils.getRealFilePath(AddDishActivity.this, (Uri) mSelected.get(0)));
                        putObjectFromFileResponse = client.putObject(imgBucketName, objectName, file);
                        PutObjectRequest request = new PutObjectRequest(imgBucketName, objectName, file);
                        // The picked image's type; a file address has none, and the SDK then takes it
                        // from the file name.
                        ObjectMetadata metadata = new ObjectMetadata();
                        metadata.setContentType(getContentResolver().getType((Uri) mSelected.get(0)));
                        request.setObjectMetadata(metadata);
                        request.setProgressCallback(new BosProgressCallback<PutObjectRequest>() {
                            @Override
                            public void onProgress(long currentSize, long totalSize, PutObjectRequest request) {
                                Message message = Message.obtain();
                                message.what = UPDATE_PROGRESS_CODE;
                                Bundle bundle = new Bundle();
                                // Percent of bytes sent, for example 512 of 2048 gives 25. Using
                                // 100L keeps the product in long, so large files do not overflow
                                // int before the division.
                                bundle.putInt("uploadprogress", (int) (100L * currentSize / totalSize));
                                message.setData(bundle);
                                updateHandler.sendMessage(message);
                            }
                        });
                        // The second put. Its ETag is not used.
                        client.putObject(request).getETag();
                    } catch (RuntimeException e) {
                        //异常处理，上传图片失败
                        Message message = Message.obtain();
                        message.what = UPDATE_PROGRESS_ERROR_CODE;
                        updateHandler.sendMessage(message);
                        e.getMessage();
                    }
                }
            }).start();
        } catch (Exception e) {
            //上传图片失败
            Message message = Message.obtain();
            message.what = UPDATE_PROGRESS_ERROR_CODE;
            updateHandler.sendMessage(message);
            e.printStackTrace();
        }
    }


    /**
     * Created with the activity on the main thread, so handleMessage runs there. That lets it show
     * toasts and call addDish, which reads the EditTexts.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_PROGRESS_CODE://上传图片的实时进度
                    int uploadprogress = msg.getData().getInt("uploadprogress", 0);
                    // Only at 100% with a non-blank ETag from the first put is the object fetched.
                    // The fetch runs on its own thread because it is a network call, and the final
                    // URL is host plus the object key. Only the key is read, so the content is closed
                    // at once; a failed fetch is reported as an upload failure.
                    if (uploadprogress >= 100 && StringUtils.isNotBlank(putObjectFromFileResponse.getETag())) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // sourceKey is the same name onClick passed to uploadImg2Bos
                                    // as objectName, so this reads back the object just written.
                                    BosObject object = client.getObject(imgBucketName, sourceKey);
                                    object.close();
                                    //获取上传图片地址
                                    Message message = Message.obtain();
                                    message.what = UPDATE_SUCCESS_CODE;
                                    Bundle bundle = new Bundle();
                                    // host and the key are joined with nothing between, so host
                                    // must already end with any separator the URL needs.
                                    bundle.putString("imgurl", host + object.getKey());
                                    message.setData(bundle);
                                    updateHandler.sendMessage(message);
                                } catch (IOException | RuntimeException e) {
                                    updateHandler.sendEmptyMessage(UPDATE_PROGRESS_ERROR_CODE);
                                }
                            }
                        }).start();
                    }
                    break;
                case UPDATE_PROGRESS_ERROR_CODE:
                    //上传图片失败
                    UIUtils.showToast("上传失败，请稍后重试");
                    break;
                case UPDATE_SUCCESS_CODE:
                    //获取图片url成功后，再去上传所有的信息
                    String imgurl = msg.getData().getString("imgurl");
                    // addDish runs only with a non-blank URL, so a dish is never saved without its
                    // new image.
                    if (StringUtils.isNotBlank(imgurl)) {
                        addDish(imgurl);
                    } else {
                        UIUtils.showToast("上传图片异常");
                    }
                    break;
            }
        }
    };


    /**
     * Message codes understood only by updateHandler.
     */
    private static final int UPDATE_PROGRESS_CODE = 2001, UPDATE_PROGRESS_ERROR_CODE = 2002, UPDATE_SUCCESS_CODE = 2003;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            // A new pick replaces the earlier one, and the preview shows its first Uri cropped to
            // fill.
            mSelected = Matisse.obtainResult(data);
            iv_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            UIUtils.setNetImg(this, mSelected.get(0), iv_img, R.drawable.app_add, R.drawable.app_add, false, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dish);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.mainColor),0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);
        SharedPreferences sharedPreferences = getSharedPreferences(ConstantUtil.SPS_NAME, MODE_PRIVATE);
        userToken = sharedPreferences.getString(ConstantUtil.SPS_TOKEN, "");
        dishItemAddModel = new DishItemAddModelImpl();
        uploadImgNameModel = new UploadImgNameModelImpl();
        bosInfoModel = new BosInfoModelImpl();
        Intent intent = getIntent();
        // A null dishItem means a new dish. leftId is sent as "type_id" by both addDish and
        // deleteDish.
        dishItem = intent.getParcelableExtra("rightItem");
        leftId = intent.getStringExtra("leftId");
        initView();
    }


    @Override
    public void onBosInfoSuccess(String ak, String sk, String videoBuck, String picBuck) {
        imgBucketName = picBuck;

        BosClientConfiguration config = new BosClientConfiguration();
        config.setCredentials(new DefaultBceCredentials(ak, sk));
        String basicEndpoint = "http://bj.bcebos.com";
        config.setEndpoint(OkhttpUtil.endpoint(basicEndpoint));
        config.setPathStyleAccessEnable(true);
        client = new BosClient(config);
    }

    @Override
    public void onBosInfoTokenError() {
        // With network, a token error opens LoginActivity. Without it, only a toast is shown,
        // since a login would fail anyway. The other two token callbacks follow the same pattern.
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            //没有网络
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_img:
                openPhotos();
                break;
            // When editing, a new pick is uploaded, and without one addDish gets the current image
            // URL at once. A new dish must have a picked image. Either upload path reaches addDish
            // later through updateHandler.
            case R.id.tv_save:
                if (UIUtils.isNetworkAvailable()) {
                    if (dishItem != null) {
                        if (mSelected != null && mSelected.size() > 0) {
                            if (StringUtils.isNotBlank(sourceKey)) {
                                if (client != null) {
                                    uploadImg2Bos(sourceKey);
                                } else {
                                    UIUtils.showToast("百度云异常");
                                }
                            } else {
                                UIUtils.showToast("获取上传名称失败");
                            }
                        } else {
                            addDish(dishItem.getImg());
                        }
                    } else {
                        if (mSelected != null && mSelected.size() > 0) {
                            if (StringUtils.isNotBlank(sourceKey)) {
                                if (client != null) {
                                    uploadImg2Bos(sourceKey);
                                } else {
                                    UIUtils.showToast("百度云异常");
                                }
                                return;
                            } else {
                                UIUtils.showToast("获取上传名称失败");
                                return;
                            }
                        } else {
                            UIUtils.showToast("请添加图片");
                        }
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.tv_delete:
                if (UIUtils.isNetworkAvailable()) {
                    deleteDish();
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }


    @Override
    public void onDishItemAddSuccess(DishItem dishItem, int saveType) {
        // Posted before finish so that subscribers can reload the dish list once this screen
        // closes.
        EventItem eventItem = new EventItem("dishupdate_refresh");
        EventBus.getDefault().post(eventItem);
        finish();
    }

    @Override
    public void onDishItemAddTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            //没有网络
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }


    @Override
    public void onUploadImgNameSuccess(List srcArray, String urlPrefix) {
        // Only the first name is kept, matching the single name requested. host is the prefix
        // updateHandler puts before the uploaded key.
        sourceKey = (String) srcArray.get(0);
        host = urlPrefix;
    }

    @Override
    public void onUploadImgNameTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            //没有网络
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
