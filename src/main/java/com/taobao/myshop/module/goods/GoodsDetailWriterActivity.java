/*
 * An editor for a goods description made of text and images, held by GoodsDetailAdapter and shown
 * in a RecyclerView. The adapter is filled from the "text" intent extra. On save, its JSON is
 * wrapped and posted to the WindVane JS side as "GoodsDetailEdited", then the activity finishes.
 * Adding and replacing images share picSourceChooserDialog, whose tag carries the target: -1 means
 * append, any other value is the image position to replace. The add button or the image context
 * menu sets the tag, saved state keeps it across recreation, and handlePicChooserResult reads it
 * when a gallery or camera result returns.
 */
package com.taobao.myshop.module.goods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.myshop.R;
import com.taobao.myshop.util.FileUtil;
import com.taobao.myshop.widget.MyShopTitleBar;
import com.taobao.myshop.widget.context_menu.BottomContextMenu;

public class GoodsDetailWriterActivity extends AppCompatActivity {

    private GoodsDetailAdapter adapter;

    private RecyclerView recyclerView;
    private MyShopTitleBar mTitleBar;
    private RelativeLayout mBottomBar;
    private ImageButton mBtnAddPic;
    private TextView currentImageNumberTv;
    private ImageButton mBtnHideKeyboard;
    private LinearLayoutManager layoutManager;
    private InputMethodManager inputManager;
    private RelativeLayout rootLayout;
    private int currentImageNumber;
    public  int selectedIndex=0;
    public  int cursorPosition =0;
    private Dialog confirmLeaveDialog;
    /**
     * Its tag is the shared add-or-replace target, read later in handlePicChooserResult; it must
     * be an Integer there or the result is dropped with a toast.
     */
    private BottomContextMenu picSourceChooserDialog;

    /**
     * File Uri handed to the camera app as EXTRA_OUTPUT; it is kept in saved state so that a
     * camera result delivered to a recreated activity still knows where the photo was written.
     */
    private Uri takePicTempUri;
    /**
     * Both request codes are only used to tell gallery results from camera results in
     * onActivityResult.
     */
    private static final int RESULT_LOAD_IMAGE = 9909;
    private static final int CALL_CAMERA_REQUEST_CODE = 9908;
    private Intent pickImageIntent;
    private int rootHeight =0;
    private BottomContextMenu imageContextMenu;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail_writer);
        handler=new Handler();
        inputManager= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        rootLayout= (RelativeLayout) findViewById(R.id.root_layout);
        mTitleBar= (MyShopTitleBar) findViewById(R.id.title_bar);
        mBottomBar= (RelativeLayout) findViewById(R.id.bottom_bar);
        mBtnAddPic= (ImageButton) findViewById(R.id.btn_add_pic);
        mBtnHideKeyboard= (ImageButton) findViewById(R.id.btn_hide_keyboard);
        currentImageNumberTv= (TextView) findViewById(R.id.image_number);

        //记录根布局的初始高度
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers the read until after the first layout pass; read directly in
                // onCreate, getHeight would still return 0.
                rootHeight=rootLayout.getHeight();
            }
        });

        mTitleBar.mRightIconText.setText("确定");
        mTitleBar.mRightIconText.setTextSize(16);
        mTitleBar.setButtonsClickListener(new MyShopTitleBar.OnButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
                onBackPressed();
            }

            @Override
            public void onRightButtonClick() {
                save();
            }
        });
        mBtnAddPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus moves to the root layout before the delayed hide and limit checks, which
                // run 100 ms later on this activity's handler.
                rootLayout.requestFocus();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideKeyboard();
                        if(adapter.getImageCount()==15){ //新增图片避免超过15张
                            Toast.makeText(GoodsDetailWriterActivity.this,"最多只能添加15张图片",Toast.LENGTH_SHORT).show();
                        }
                        else if(adapter.getTextLength()>5850){ //描述文字接近上限时不再添加图片
                            Toast.makeText(GoodsDetailWriterActivity.this,"即将达到描述上限，请删除部分描述文字后再添加图片",Toast.LENGTH_SHORT).show();
                        }
                        else{
                            // -1 tells handlePicChooserResult to append the chosen picture instead
                            // of replacing one.
                            picSourceChooserDialog.setTag(-1);
                            picSourceChooserDialog.show();
                        }
                    }
                },100);
            }
        });
        mBtnHideKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });
        recyclerView= (RecyclerView) findViewById(R.id.recycler);
        adapter=new GoodsDetailAdapter(this);
        layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(false);
        initPicChooseDialog();
        initImageContextMenu();
        initConfirmLeaveDialog();
        // This restore must come after initPicChooseDialog, because picSourceChooserDialog is null
        // until then.
        if(savedInstanceState!=null){
            takePicTempUri=savedInstanceState.getParcelable("takePicTempUri");
            if(savedInstanceState.containsKey("picSourceTag")){
                picSourceChooserDialog.setTag(savedInstanceState.getInt("picSourceTag"));
            }
        }

        // The adapter is rebuilt from the intent extra on every onCreate, including after
        // recreation, because adapter content is not written to the Bundle.
        adapter.fromJson(getIntent().getStringExtra("text"));
        refreshImageNumber();//初始化的时候更新
    }

    private void initImageContextMenu() {
        imageContextMenu=new BottomContextMenu.Builder(this)
                .setTitle("选择图片操作")
                .setItems(new String[]{"删除图片","替换图片"}, new BottomContextMenu.OnMenuButtonClickListener() {
                    @Override
                    public void onClick(int which) {
                        switch (which){
                            case 0:
                                //删除图片
                                if(imageContextMenu.getTag()==null){
                                    Toast.makeText(GoodsDetailWriterActivity.this,"删除图片失败，请重试",Toast.LENGTH_SHORT).show();
                                }
                                try {
                                    // The tag is the position stored by
                                    // showPicSourceChooserDialog; it is reset to -1 after a
                                    // successful delete, and the counter is refreshed because the
                                    // image count changed.
                                    adapter.deleteImageAtPosition((Integer) imageContextMenu.getTag());
                                    imageContextMenu.setTag(-1);
                                    refreshImageNumber();
                                }catch (Exception e){
                                    Toast.makeText(GoodsDetailWriterActivity.this,"删除图片失败，请重试",Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                                break;
                            case 1:
                                //替换图片
                                if(imageContextMenu.getTag()==null)
                                    Toast.makeText(GoodsDetailWriterActivity.this,"替换图片失败，请重试",Toast.LENGTH_SHORT).show();
                                try {
                                    // Copying the image position into the chooser's tag turns the
                                    // next gallery or camera result into a replacement of that
                                    // image; for example, tag 3 makes handlePicChooserResult call
                                    // replaceImageAtPosition(3, ...).
                                    picSourceChooserDialog.setTag(imageContextMenu.getTag());
                                    picSourceChooserDialog.show();
                                }catch (Exception e){
                                    Toast.makeText(GoodsDetailWriterActivity.this,"替换图片失败，请重试",Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                                break;

                            default:
                                break;
                        }
                        // The menu closes after every choice, including when the delete or replace
                        // fails.
                        imageContextMenu.dismiss();
                    }
                })
                .build();
    }

    private void initPicChooseDialog() {
        // Built once and reused for every gallery pick.
        pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        picSourceChooserDialog=new BottomContextMenu.Builder(this)
                .setTitle("选择图片来源")
                .setItems(new String[]{"相册","拍照"}, new BottomContextMenu.OnMenuButtonClickListener() {
                    @Override
                    public void onClick(int which) {
                        switch (which){
                            case 0:
                                //从相册中选择
                                startPickImage();
                                break;
                            case 1:
                                //调用相机
                                startTakePic();
                                break;
                            default:
                                break;
                        }
                        picSourceChooserDialog.dismiss();
                    }
                })
                .build();
    }

    /**
     * Stores the position in imageContextMenu's tag and shows that menu; the delete and replace
     * handlers read the position back from the tag.
     */
    public void showPicSourceChooserDialog(int position) {
        imageContextMenu.setTag(position);
        imageContextMenu.show();
    }

    private void initConfirmLeaveDialog() {
        confirmLeaveDialog=new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否保存已编辑的内容")
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        save();
                    }
                })
                .setNegativeButton("不保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create();
    }
    private void startPickImage(){
        startActivityForResult(pickImageIntent, RESULT_LOAD_IMAGE);
    }
    private void startTakePic(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A null Uri aborts with a toast and the camera is not started, so takePicTempUri stays
        // null.
        takePicTempUri =FileUtil.getOutputMediaUri();
        if(takePicTempUri==null){
            Toast.makeText(GoodsDetailWriterActivity.this,"拍照失败，请检查存储空间",Toast.LENGTH_SHORT).show();
            return;
        }
        // With EXTRA_OUTPUT the camera writes the photo to takePicTempUri, so the camera branch of
        // onActivityResult ignores the returned Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, takePicTempUri);
        startActivityForResult(intent, CALL_CAMERA_REQUEST_CODE);
    }

    /**
     * Wraps the adapter JSON as a string under "content", plus the cancel flag; save() always
     * passes false, giving an object with content set to the adapter text and user_cancelled set
     * to false.
     */
    private String generateContent(String text,boolean isUserCancelled){
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("content",text);
        jsonObject.put("user_cancelled",isUserCancelled);
        return jsonObject.toJSONString();
    }
    private void save(){
        // The notification is posted before finish(), so the JS listener receives the edited
        // content as this screen closes.
        WVStandardEventCenter.postNotificationToJS("GoodsDetailEdited",generateContent(adapter.toJson(),false));
        finish();
    }

    private void hideKeyboard(){
        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
    @Override
    public void onBackPressed() {
        // Back never finishes directly; only the dialog's buttons leave, through save() or
        // finish(), and the isShowing check stops a second show while the dialog is open.
        if(!confirmLeaveDialog.isShowing()){
            confirmLeaveDialog.show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("takePicTempUri", takePicTempUri);
        // Only an Integer tag is saved; when nothing is stored, the recreated dialog keeps the tag
        // it was built with.
        if(picSourceChooserDialog.getTag() instanceof Integer){
            outState.putInt("picSourceTag", (Integer) picSourceChooserDialog.getTag());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A gallery result needs a non-null Intent for its Uri, while a camera result does not
        // because the photo is already at takePicTempUri; cancelled results fall through both
        // branches and leave the tag unchanged.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImage = data.getData();

            handlePicChooserResult(selectedImage,true);

        } else if(requestCode == CALL_CAMERA_REQUEST_CODE &&resultCode == Activity.RESULT_OK){
            //处理拍照结果，这里拿到的是takePicTempUri
            handlePicChooserResult(takePicTempUri,false);
        }
    }

    public void refreshImageNumber() {
        // String concatenation turns the int count into text for the counter view.
        currentImageNumberTv.setText(""+adapter.getImageCount());
    }
    private void handlePicChooserResult(Uri uri, boolean isFromGallery){
        if(picSourceChooserDialog.getTag()==null){
            Toast.makeText(GoodsDetailWriterActivity.this,"获取图片失败，请重试",Toast.LENGTH_SHORT).show();
        }else {
            try {
                // A non-Integer tag throws ClassCastException here, which the catch below turns
                // into the same failure toast.
                int position=(Integer)picSourceChooserDialog.getTag();
                if(position==-1){
                    //添加图片
                    adapter.addImageFromLocal(uri, isFromGallery);
                    // Only the append path refreshes the counter; a replacement leaves the image
                    // count unchanged.
                    refreshImageNumber();
                }else{
                    //替换图片
                    adapter.replaceImageAtPosition(position,uri,isFromGallery);
                }
            }catch (Exception e){
                Toast.makeText(GoodsDetailWriterActivity.this,"获取图片失败，请重试",Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }
}
