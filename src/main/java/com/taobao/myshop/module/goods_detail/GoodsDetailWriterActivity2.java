/*
 * Runs a screen for editing a goods description made of text and images, held by a
 * GoodsDetailAdapter inside a RecyclerView and loaded from the JSON in the "text" intent extra.
 * Images come from the gallery or the camera through startActivityForResult. The tag on
 * picSourceChooserDialog carries the target: -1 appends a new image, and any other integer
 * replaces the image at that adapter position. Saving posts the adapter's JSON to the WindVane JS
 * side as a "GoodsDetailEdited" event and then finishes. Back asks the user whether to save or
 * discard first.
 */
package com.taobao.myshop.module.goods_detail;

import android.app.Dialog;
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

public class GoodsDetailWriterActivity2 extends AppCompatActivity {

    private RecyclerView recyclerView;
    private GoodsDetailAdapter adapter;
    private LinearLayoutManager layoutManager;

    private InputMethodManager inputManager;
    private BottomContextMenu picSourceChooserDialog;
    private BottomContextMenu imageContextMenu;
    private Dialog confirmLeaveDialog;

    private static final int CALL_CAMERA_REQUEST_CODE = 9908;    // 拍照的请求码
    private static final int RESULT_LOAD_IMAGE = 9909;    // 相册的请求码

    private RelativeLayout rootLayout;
    private MyShopTitleBar mTitleBar;
    private ImageButton mBtnAddPic;
    private ImageButton mBtnHideKeyboard;
    private RelativeLayout mBottomBar;
    private TextView currentImageNumberTv;

    private Intent pickImageIntent;
    /**
     * File URI the camera writes into; it is kept in the instance state because the activity can
     * be recreated while the camera app is in front.
     */
    private Uri takePicTempUri;

    private Handler handler;

    /**
     * Set once, after the first layout pass, by the post in onCreate.
     */
    private int rootHeight = 0;
    private int currentImageNumber;
    public int selectedIndex = 0;
    public int cursorPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail_writer);

        handler = new Handler();
        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        rootLayout = (RelativeLayout) findViewById(R.id.activity_goods_detail_writer);
        mTitleBar = (MyShopTitleBar) findViewById(R.id.title_bar);
        mBottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
        mBtnAddPic = (ImageButton) findViewById(R.id.btn_add_pic);
        mBtnHideKeyboard = (ImageButton) findViewById(R.id.btn_hide_keyboard);
        currentImageNumberTv = (TextView) findViewById(R.id.current_image_number);

        // Posted so that the height is read after layout; before layout, getHeight returns 0.
        rootLayout.post(new Runnable() {
            public void run() {
                rootHeight = rootLayout.getHeight();
            }
        });

        // The title bar's right text becomes the confirm label, and its click saves.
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
            public void onClick(View view) {
                // Moving focus to the root takes it off any text field, and the 100 ms delay lets
                // that happen before the keyboard is hidden and the checks run.
                rootLayout.requestFocus();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        hideKeyboard();
                        // Adding is refused at 15 images, or when the text length is over 5850
                        // characters.
                        if (adapter.getImageCount() == 15) {
                            Toast.makeText(GoodsDetailWriterActivity2.this, "最多只能添加15张图片", Toast.LENGTH_SHORT).show();
                        } else {
                            if (adapter.getTextLength() > 5850) {
                                Toast.makeText(GoodsDetailWriterActivity2.this, "即将达到描述上限，请删除部分描述文字后再添加图片", Toast.LENGTH_SHORT).show();
                            } else {
                                // -1 tells handlePicChooserResult to append the picked image
                                // instead of replacing one.
                                picSourceChooserDialog.setTag(-1);
                                picSourceChooserDialog.show();
                            }
                        }
                    }
                }, 100);
            }
        });

        mBtnHideKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new GoodsDetailAdapter(this);
        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(false);

        // The dialogs are built before the saved tag is restored into picSourceChooserDialog and
        // before the adapter content is loaded.
        initPicChooseDialog();
        initImageContextMenu();
        initConfirmLeaveDialog();
        if (savedInstanceState != null) {
            takePicTempUri = savedInstanceState.getParcelable("takePicTempUri");
            if (savedInstanceState.containsKey("picSourceTag")) {
                picSourceChooserDialog.setTag(savedInstanceState.getInt("picSourceTag"));
            }
        }
        // The image count label is refreshed only after the adapter has parsed the initial
        // content.
        adapter.fromJson(getIntent().getStringExtra("text"));
        refreshImageNumber();
    }

    /**
     * The menu's tag holds the adapter position set by showPicSourceChooserDialog. Item 0 deletes
     * that image and item 1 starts a replacement.
     */
    private void initImageContextMenu() {
        imageContextMenu = new BottomContextMenu.Builder(GoodsDetailWriterActivity2.this)
                .setTitle("选择图片操作")
                .setItems(new String[]{"删除图片", "替换图片"}, new BottomContextMenu.OnMenuButtonClickListener() {
                    @Override
                    public void onClick(int which) {
                        switch (which) {
                            case 0:
                                // 删除图片
                                if (imageContextMenu.getTag() == null) {
                                    Toast.makeText(GoodsDetailWriterActivity2.this, "删除图片失败，请重试", Toast.LENGTH_SHORT).show();
                                }
                                try {
                                    adapter.deleteImageAtPosition((Integer) imageContextMenu.getTag());
                                    // After a delete the tag is reset to -1, and the count label
                                    // is updated because the number of images has dropped.
                                    imageContextMenu.setTag(-1);
                                    refreshImageNumber();
                                } catch (Exception e) {
                                    Toast.makeText(GoodsDetailWriterActivity2.this, "删除图片失败，请重试", Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                                break;
                            case 1:
                                if (imageContextMenu.getTag() == null) {
                                    Toast.makeText(GoodsDetailWriterActivity2.this, "替换图片失败，请重试", Toast.LENGTH_SHORT).show();
                                }
                                try {
                                    // Copying the position into the chooser's tag makes the next
                                    // picked or captured image replace that position, for example
                                    // 3, instead of being appended.
                                    picSourceChooserDialog.setTag(imageContextMenu.getTag());
                                    picSourceChooserDialog.show();
                                } catch (Exception e) {
                                    Toast.makeText(GoodsDetailWriterActivity2.this, "替换图片失败，请重试", Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                                break;
                        }
                        // Dismissed after either choice, including after a failure toast.
                        imageContextMenu.dismiss();
                    }
                })
                .build();
    }

    private void initPicChooseDialog() {
        // init pick image chooser menu
        pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        picSourceChooserDialog = new BottomContextMenu.Builder(GoodsDetailWriterActivity2.this)
                .setTitle("选择图片来源")
                .setItems(new String[]{"相册", "拍照"}, new BottomContextMenu.OnMenuButtonClickListener() {
                    @Override
                    public void onClick(int which) {
                        switch (which) {
                            case 0:
                                startPickImage();
                                break;
                            case 1:
                                startTakePic();
                                break;
                        }
                        picSourceChooserDialog.dismiss();
                    }
                })
                .build();
    }

    /**
     * Opens the image action menu, not the source chooser, and records the image position as that
     * menu's tag.
     */
    public void showPicSourceChooserDialog(int position) {
        imageContextMenu.setTag(position);
        imageContextMenu.show();
    }

    private void initConfirmLeaveDialog() {
        confirmLeaveDialog = new AlertDialog.Builder(this)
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

    /**
     * 从相册选取图片
     */
    private void startPickImage() {
        startActivityForResult(pickImageIntent, RESULT_LOAD_IMAGE);
    }

    /**
     * 拍照
     */
    private void startTakePic() {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动相机程序
        // A null URI means no output file could be prepared, so the camera is not started.
        takePicTempUri = FileUtil.getOutputMediaUri(); // 指定照片保存路径
        if (takePicTempUri == null) {
            Toast.makeText(GoodsDetailWriterActivity2.this, "拍照失败，请检查存储空间", Toast.LENGTH_SHORT).show();
            return;
        }
        // With EXTRA_OUTPUT set, the photo is written to takePicTempUri, and onActivityResult
        // reads it from there rather than from the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, takePicTempUri);
        startActivityForResult(intent, CALL_CAMERA_REQUEST_CODE);
    }

    /**
     * Produces a JSON string with the keys "content" and "user_cancelled", for example
     * {"content":"...","user_cancelled":false}.
     */
    private String generateContent(String content, boolean user_canceled) {
        JSONObject resultJson = new JSONObject();
        resultJson.put("content", content);
        resultJson.put("user_cancelled", user_canceled);
        return resultJson.toJSONString();
    }

    /**
     * 保存并返回结果
     */
    private void save() {
        // Every save sends user_cancelled as false; the discard button finishes without posting
        // anything.
        WVStandardEventCenter.postNotificationToJS("GoodsDetailEdited", generateContent(adapter.toJson(), false));
        finish();
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Uses the decor view's window token, so the keyboard is hidden whichever view currently
        // holds focus.
        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; only the dialog's save or discard button ends the
        // activity. The isShowing check stops a second press from showing it again.
        if (!confirmLeaveDialog.isShowing()) {
            confirmLeaveDialog.show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("takePicTempUri", takePicTempUri);
        // Only an Integer tag is saved; a null tag is left out of the bundle, and onCreate then
        // skips the restore because the key is missing.
        if (picSourceChooserDialog.getTag() instanceof Integer) {
            outState.putInt("picSourceTag", (Integer) picSourceChooserDialog.getTag());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery results need the returned intent for the URI. Camera results ignore it and use
        // takePicTempUri, which may have been restored from the saved state.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {
            // 来自图库
            Uri selectedImage = data.getData();
            handlePicChooserResult(selectedImage);
        } else if (requestCode == CALL_CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
            // 来自相机
            handlePicChooserResult(takePicTempUri);
        }
    }

    public void refreshImageNumber() {
        // Concatenating with "" turns the count into text; passing a bare int to setText would be
        // treated as a string resource id.
        currentImageNumberTv.setText("" + adapter.getImageCount());
    }

    /**
     * The chooser's tag decides the action: -1 appends and updates the count, and any other
     * position replaces an image, so the count stays the same. Errors from the cast or from the
     * adapter call become a toast.
     */
    private void handlePicChooserResult(Uri uri) {
        if (picSourceChooserDialog.getTag() == null) {
            Toast.makeText(this, "获取图片失败，请重试", Toast.LENGTH_SHORT).show();
        } else {
            try {
                int position = (Integer) picSourceChooserDialog.getTag();
                if (position == -1) {
                    adapter.addImageFromLocal(uri);
                    refreshImageNumber();
                } else {
                    adapter.replaceImageAtPosition(position, uri);
                }
            } catch (Exception e) {
                Toast.makeText(this, "获取图片失败，请重试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }
}
