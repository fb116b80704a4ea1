/*
 * Edits one day's mood note, made of free text and up to three images, and hands the result back
 * to the caller. The note arrives in the "InfoData" bundle extra as a date, the text and the image
 * paths joined by "&&&&"; setData() fills the views from it. Images from the gallery or camera are
 * stored as files and tracked in imgPathList, where each thumbnail's view id is its index, so
 * deleted entries are blanked rather than removed. save() joins the non-empty paths and returns
 * them with the text. The share button captures the window on a worker thread, then a Handler
 * dismisses the progress dialog and opens the share chooser.
 */
package com.zalvidor.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidor.ActivityJumpManager;
import com.zalvidor.AppConst;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.fragment.NotesFragment;
import com.zalvidor.utils.DialogUtil;
import com.zalvidor.utils.ImageUtils;
import com.zalvidor.utils.LunarUtil;
import com.zalvidor.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MoonActivity extends BaseActivity{
    private String TAG = "MoonActivity";

    private Context context;

    private ImageView iv_back;
    private ImageView iv_share;
    // 月
    private TextView tv_month;
    // 日
    private TextView tv_day;

    // 星期和农历
    private TextView tv_xiqi;
    private TextView tv_nongli;

    // 删除按钮
    private ImageView iv_delete;
    // 添加图片按钮
    private ImageView iv_addimg;
    // 提示文字
    private TextView tv_tisi;

    // 用来显示添加图片的布局
    private LinearLayout ll_imgsLayout;
    // 记事输入框
    private EditText et_notes_text;


    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
     */
    private static final int SELECT = 1;
    private static final int PHOTO = 2;// 拍照
    /**
     * File Uri the camera writes to, set by photo() and read back in onActivityResult; it is kept
     * in the saved state because the activity may be re-created while the camera app is in front.
     */
    private Uri imageUri;
    // 拍照所得相片的保存目录
    private String imgAddress = "file://"+AppConst.SDCARD+"/Postpartum/notes_img";
    /**
     * Index i holds the path of the thumbnail whose view id is i; deleted images become "" so the
     * ids of the remaining thumbnails still match their slots.
     */
    private ArrayList<String> imgPathList;
    /**
     * Number of thumbnails currently shown, checked against the limit of three before adding.
     */
    private int imgCount = 0;

    /**
     * Computed once, on the first added image, and shared by every thumbnail.
     */
    private LayoutParams lParams = null;
    private int itemWidth = 0;

    // 是否有SD卡
    private boolean haveSDCard = true;

    /**
     * Shown while the screenshot is written and dismissed by the handler's message.
     */
    private ProgressDialog progressDialog;


    private OnClickListener viewClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back://返回键
                    // The back button does not simply close the screen: save() sets the result
                    // first.
                    save();
                    break;

                case R.id.iv_delete://删除键
                    showDialogDeleteMood();
                    break;

                case R.id.iv_addimg://添加图片
                    // The limit counts shown images, because a long-press delete decrements
                    // imgCount and a delete-all resets it to zero.
                    if(imgCount<3){
                        if(haveSDCard){
                            showDialogUserImgAlter();
                        }else{
                            Toast.makeText(context, R.string.addimg_sdcord_no, Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(context, R.string.max_img_num, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.moreiv:
                    // The last argument makes the dialog cancelable.
                    progressDialog = ProgressDialog.show(
                            context, "", getResources().getString(R.string.wait), true,true);
                    // The capture and PNG write happen on this thread, and the end is signaled
                    // through handler so the chooser starts on the main thread.
                    Runnable runnable  = new Runnable(){
                        @Override
                        public void run() {
                            getScreenShot(getWindow().getDecorView(),
                                    AppConst.SDCARD + "/" + "Postpartum/images" + "/share.png");
                        }

                    };
                    new Thread(runnable).start();
                    break;
            }
        }
    };

    private OnClickListener iv_clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view id was set in AddImg to this image's index in imgPathList.
            String currentPath = imgPathList.get(v.getId());
            String imgs="";
            int currentItem=0;
            // i walks every slot while j counts only non-empty ones, so currentItem is the
            // position in the joined string; for ["a","","c"] with c tapped, imgs is "a&&&&c" and
            // currentItem is 1. If two slots hold the same path, the later one's position wins.
            for (int i=0,j=0;i<imgPathList.size();i++) {
                String imgItemStr = imgPathList.get(i);
                if(imgItemStr!=null&&!imgItemStr.equals("")){
                    if(imgItemStr.equals(currentPath)){
                        currentItem=j;
                    }

                    if(!imgs.equals("")){
                        imgs+="&&&&";
                    }
                    imgs+=imgItemStr;
                    j++;
                }

            }

            ActivityJumpManager.toMoonBigImg(context,imgs,currentItem);
        }
    };
    private Dialog popDialog;
    private OnLongClickListener iv_longClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // Captured so the confirm listener can find the slot and remove the view after this
            // method returns.
            final View longView=v;
            final String imgPath = imgPathList.get(v.getId());
            Utils.printLog_d("OnLongClickListener", "delete imgPath="+imgPath);

            // Runs only when the user confirms in the dialog; cancelling changes nothing.
            OnClickListener btnClick = new OnClickListener() {
                @Override
                public void onClick(View btnv) {
                    // 删除文件
                    deleteImgFile(imgPath);
                    // 删除列表信息
                    imgPathList.set(longView.getId(),"");
                    // Frees one of the three places so the add button accepts another image.
                    imgCount--;
                    // 删除布局展示
                    ll_imgsLayout.removeView(longView);
                    // 如果全部删除了之后，显示提示给用户点击
                    if (ll_imgsLayout.getChildCount()==0) {
                        // haveImg is cleared only once the last thumbnail is gone, and the hint
                        // returns only if the text is empty too.
                        haveImg = false;
                        if(et_notes_text.getText().length()==0){
                            tv_tisi.setVisibility(View.VISIBLE);
                            tisiIsVisiable=true;
                        }
                    }
                    // popDialog holds the dialog that showDialogDeleteImg just opened.
                    popDialog.dismiss();
                }
            };
            // 显示删除的弹出框
            showDialogDeleteImg(btnClick);

            // Consumed, so the release does not also open the big image.
            return true;
        }
    };


    // 是否有图片
    private boolean haveImg = false;

    // 提示文字是否可见
    private boolean tisiIsVisiable = true;
    /**
     * Keeps the hint text shown exactly when the note has no text and no images.
     */
    private TextWatcher edlistener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (et_notes_text.getText().length() == 0 && !haveImg) {
                tv_tisi.setVisibility(View.VISIBLE);
                tisiIsVisiable = true;
            } else {
                // The flag avoids calling setVisibility on every keystroke once the hint is
                // already hidden.
                if (tisiIsVisiable) {
                    tisiIsVisiable = false;
                    tv_tisi.setVisibility(View.GONE);
                }
            }
        }

    };

    /**
     * The day the note belongs to, read from the bundle in setData().
     */
    private Date currentDate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moon);

        context = this;
        imgPathList = new ArrayList<String>();
        View view_top = findViewById(R.id.view_top);
        iv_back = (ImageView) view_top.findViewById(R.id.iv_back);
        TextView tv_title = (TextView) view_top.findViewById(R.id.tv_title);
        iv_share = (ImageView) view_top.findViewById(R.id.moreiv);
        iv_share.setImageResource(R.drawable.moon_share);
        iv_share.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.notes_mood);

        tv_month = (TextView) findViewById(R.id.tv_month);
        tv_day = (TextView) findViewById(R.id.tv_day);

        tv_xiqi = (TextView) findViewById(R.id.tv_xiqi);
        tv_nongli = (TextView) findViewById(R.id.tv_nongli);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_addimg = (ImageView) findViewById(R.id.iv_addimg);
        tv_tisi = (TextView) findViewById(R.id.tv_tisi);
        ll_imgsLayout = (LinearLayout) findViewById(R.id.ll_imgsLayout);
        et_notes_text = (EditText) findViewById(R.id.et_notes_text);

        iv_back.setOnClickListener(viewClick);
        iv_share.setOnClickListener(viewClick);
        iv_delete.setOnClickListener(viewClick);
        iv_addimg.setOnClickListener(viewClick);
        et_notes_text.addTextChangedListener(edlistener);

        // Read once at creation; the card being mounted or removed later does not change it.
        haveSDCard = hasSDCard();

        // The gallery copies and camera captures are written into this folder, so it must exist
        // before either starts.
        File file = new File(AppConst.SDCARD + "/" + "Postpartum/notes_img");
        if (!file.exists()) {
            file.mkdirs();
        }

        if (savedInstanceState != null) {
            // Re-created (a rotation, or the camera app in front): the photo being taken and the
            // images as they were, in place of those the note was opened with.
            imageUri = savedInstanceState.getParcelable("imageUri");
            // Writing into the intent's own bundle lets setData() read the saved paths unchanged,
            // which requires the intent to still carry "InfoData".
            getIntent().getBundleExtra("InfoData").putString("imgsStr", savedInstanceState.getString("imgsStr"));
        }
        setData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The PHOTO branch of onActivityResult reads imageUri.getPath(), so the Uri must outlive
        // re-creation.
        outState.putParcelable("imageUri", imageUri);
        // Deleted images leave empty slots, which setData() skips as missing files.
        outState.putString("imgsStr", TextUtils.join("&&&&", imgPathList));
    }

    private void setData() {
        // Keys read: "date" (a Date), "notesStr" and "imgsStr"; the caller sets them.
        Bundle bundle = getIntent().getBundleExtra("InfoData");
        currentDate = (Date) bundle.getSerializable("date");
        String notesStr = bundle.getString("notesStr");
        String imgsStr = bundle.getString("imgsStr");
        if(currentDate!=null){
            // getMonth() counts from zero, hence the +1; getDate() is the day of the month.
            tv_month.setText(""+(currentDate.getMonth()+1));
            tv_day.setText(""+currentDate.getDate());
            // "EEEE" gives the full weekday name in the default locale.
            SimpleDateFormat dateFm = new SimpleDateFormat("EEEE");
            tv_xiqi.setText(dateFm.format(currentDate));
            Calendar calCalendar = Calendar.getInstance();
            calCalendar.setTime(currentDate);
            LunarUtil lunar = new LunarUtil(calCalendar);
            // Indexing with lunar.month - 1 treats the lunar month as counting from one.
            String lunarMonth = lunar.chineseNumber[lunar.month - 1];
            String lunarDay = lunar.getChinaDayString(lunar.day);
            tv_nongli.setText("农历"+lunarMonth+"月"+lunarDay);
        }

        // Null and empty both become "", so setText always gets a string.
        if(notesStr==null||notesStr.equals("")){
            notesStr="";
        }
        et_notes_text.setText(notesStr);
        if (imgsStr != null && !imgsStr.equals("")) {
            // "&&&&" is the separator used by save(), onSaveInstanceState and the big-image click
            // handler.
            String[] imgStrArr = imgsStr.split("&&&&");
            if (haveSDCard) {
                for (int i = 0; i < imgStrArr.length; i++) {
                    String path = imgStrArr[i];
                    File file = new File(path);
                    // A missing file or an undecodable bitmap is skipped, and the paths after it
                    // are still shown.
                    if (!file.exists()) {
                        Utils.printLog_d("MoonActivity","MoonActivity:setData():文件不存在，path:"+path);
                        continue;
                    }
                    Bitmap bitmap = ImageUtils.getImageFromPath(path, 20, 200);
                    if (bitmap == null) {
                        continue;
                    }
                    // Only paths that reach AddImg enter imgPathList, so skipped ones are dropped
                    // from what save() later returns.
                    AddImg(bitmap,path);
                }
            } else {
                // Without a mounted card, one notice replaces all thumbnails, and imgPathList
                // keeps the paths so that save() writes them back.
                for (String path : imgStrArr) {
                    // No thumbnails are built here, so imgCount stays at zero and no view ids
                    // refer to these slots.
                    imgPathList.add(path);
                }
                if (imgStrArr.length > 0) {
                    TextView tv = new TextView(context);
                    tv.setText(R.string.sdcord_no);
                    ll_imgsLayout.addView(tv);
                }
            }
        }
    }

    private void save() {

        // Hides the keyboard before the screen closes.
        Utils.hiddenSoftInput(context, et_notes_text);

        MomApplication.getInstance().getUserInfo().getUid();
        // 图片地址
        String imgs = "";
        // Joins only non-empty slots: ["a","","c"] gives "a&&&&c", and a list with no images gives
        // "".
        for (int i = 0; i < imgPathList.size(); i++) {
            String imgItemStr = imgPathList.get(i);
            if(imgItemStr!=null&&!imgItemStr.equals("")){
                if(!imgs.equals("")){
                    imgs+="&&&&";
                }
                imgs+=imgItemStr;
            }
        }

        Utils.printLog_d(TAG, "MoonActivity::save():imgs="+imgs);
        // The intent only carries the extras back; it is never started.
        Intent intent = new Intent(context,MoonActivity.class);
        intent.putExtra("imgsStr", imgs);
        intent.putExtra("notesStr", et_notes_text.getText().toString());
        // The result code is NotesFragment.CODE_TO_MOOD, not RESULT_OK, so the receiver must
        // compare against that code.
        setResult(NotesFragment.CODE_TO_MOOD, intent);

        finishActivity();
    }

    /**
     * Formats as four-digit year, two-digit month and two-digit day separated by hyphens, in the
     * default time zone.
     */
    private String DateToStr(Date date) {
        
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");  
        return format.format(date);
   }


    /**
     * 选择图片
     */
    private void showDialogUserImgAlter() {
        // 创建dialog
        final Dialog dialog = new Dialog(context,R.style.custom_dialog);
        // Each button starts its action and then dismisses the dialog; touching outside cancels
        // without action.
        dialog.setContentView(R.layout.dialog_user_pricture);
        dialog.setCanceledOnTouchOutside(true); // 设置点击空白处取消对话框
        final Button btn_locationImg = (Button) dialog.findViewById(R.id.btn_locationImg);
        final Button btn_photo = (Button) dialog.findViewById(R.id.btn_photo);
        btn_locationImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPic();
                dialog.dismiss();
            }
        });
        btn_photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                photo();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 调用相册
     */
    private void selectPic() {
        // The chosen image comes back as a content Uri, which the SELECT branch resolves to a file
        // path.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("return-data", true);
        startActivityForResult(intent, SELECT);
    }

    /**
     * 拍照
     */
    private void photo() {
        // The file is named by the current time in milliseconds, without an extension, inside
        // imgAddress; EXTRA_OUTPUT makes the camera write there, so the result data is not needed.
        imageUri = Uri.parse(imgAddress + "/" +System.currentTimeMillis());
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(cameraIntent, PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result is ignored, leaving the images as they were.
        if (resultCode != RESULT_OK) {
            Log.d("MoonActivity", "Result:MoonActivity!=OK");
            return;
        } else {
            if (requestCode == SELECT) {
                // 相册返回
                Log.d("MoonActivity", "Result:SELECT");
                if (data == null) {
                    Log.d("MoonActivity", "Result:SELECT:data == null");
                    return;
                }
                Uri uri = data.getData();


                // 获取得到返回相片的路径
                String[] proj = {
                        MediaStore.Images.Media.DATA
                };
                // The DATA column gives the file path behind the content Uri; managedQuery leaves
                // the cursor's lifecycle to the activity.
                Cursor actualimagecursor = managedQuery(uri, proj, null, null,
                        null);
                int actual_image_column_index = actualimagecursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // Only the first row is read.
                actualimagecursor.moveToFirst();
                String img_path = actualimagecursor
                        .getString(actual_image_column_index);
                Utils.printLog_d(TAG, "MoonActivity::onActivityResult:img_path="+img_path);
                // Decoding before copying means an undecodable pick leaves no file and no entry
                // behind.
                Bitmap bitmap = ImageUtils.getImageFromPath(img_path, 20, 200);
				if (bitmap == null) {
					Log.d("MoonActivity", "Result:SELECT:bitmap == null");
					return;
				}
                // 创建新的文件地址
                String newFilePaht = AppConst.SDCARD + "/" + "Postpartum/notes_img" + "/" +System.currentTimeMillis();
                File fromFile = new File(img_path);
                File toFile = new File(newFilePaht);
                // 把文件复制到新的地址
                copyFile(fromFile, toFile, true);
                AddImg(bitmap,newFilePaht);
            } else if (requestCode == PHOTO) {
                // 相机返回
                Log.d("MoonActivity", "Result:PHOTO");

                String img_path = imageUri.getPath();
                Utils.printLog_d(TAG, "MoonActivity::onActivityResult:img_path="+img_path);
                Bitmap bitmap = ImageUtils.getImageFromPath(img_path, 20, 200);
				if (bitmap == null) {
					Log.d("MoonActivity", "Result:SELECT:bitmap == null");
					return;
				}
                AddImg(bitmap,img_path);
            }
        }
    }

    /**
     * 添加图片
     *
     * @param bm
     * @param path
     */
    private void AddImg(Bitmap bm,String path) {
        // The path's index becomes this thumbnail's view id below.
        imgPathList.add(path);
        imgCount++;
        // The width is measured on the first image only and reused afterwards.
        if(itemWidth==0){
            SetItemWidth();
        }
        if (lParams == null) {
            lParams = new LayoutParams(itemWidth, itemWidth);
            lParams.setMargins(10, 0, 10, 0);
        }
        ImageView iv = new ImageView(context);
        iv.setLayoutParams(lParams);
        iv.setScaleType(ScaleType.CENTER_CROP);// 设置图片显示方式，按照比例来居中显示
        iv.setImageBitmap(bm);// 添加图片
        // 跳转到大图
        iv.setOnClickListener(iv_clickListener);
        // 删除图片的长按监听
        iv.setOnLongClickListener(iv_longClickListener);
        // Equals the index of the path just added, which both listeners use to reach imgPathList.
        iv.setId(imgPathList.size()-1);
        // 将view添加入布局显示
        ll_imgsLayout.addView(iv);

        haveImg = true;
        tv_tisi.setVisibility(View.GONE);
        tisiIsVisiable = false;
    }


    /**
     * 显示删除图片的提示
     *
     * @param btnClick
     */
    private void showDialogDeleteImg(OnClickListener btnClick) {

        // Shares its confirm and dismiss pattern with showDialogDeleteMood.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_tv, null);
        TextView tv_tishi = (TextView) view.findViewById(R.id.tv_tishi);
        tv_tishi.setText(R.string.dialog_delete_img);

        // Kept in the field so the confirm listener can dismiss it.
        popDialog = DialogUtil.createWeekDialog(view,
                context, true,
                getResources().getString(R.string.tishi), false, btnClick);
        popDialog.show();
    }

    /**
     * 显示删除心情的提示
     *
     */
    private void showDialogDeleteMood() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_tv, null);
        TextView tv_tishi = (TextView) view.findViewById(R.id.tv_tishi);
        tv_tishi.setText(R.string.dialog_delete_mood);

        OnClickListener btnClick = new OnClickListener() {
            @Override
            public void onClick(View btnv) {
                // 清空图片地址，并且删除了本地图片
                for (int i = 0; i < imgPathList.size(); i++) {
                    String imgItemStr = imgPathList.get(i);
                    if(imgItemStr!=null&&!imgItemStr.equals("")){
                        deleteImgFile(imgItemStr);
                    }
                }
                // 将列表清空
                imgPathList.clear();
                imgCount = 0;
                ll_imgsLayout.removeAllViews();
                haveImg = false;
                tv_tisi.setVisibility(View.VISIBLE);
                tisiIsVisiable = true;
                // 将NoteEdit 清空;
                et_notes_text.setText("");

                popDialog.dismiss();
            }
        };
        popDialog = DialogUtil.createWeekDialog(
                view,
                context, true,
                getResources().getString(R.string.tishi), false, btnClick);
        popDialog.show();
    }


    private void SetItemWidth() {
        // 获取Screen的分辨率
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int windowWidth = wm.getDefaultDisplay().getWidth();
        // Three thumbnails per row less a margin: a 1080 px wide display gives (1080 - 10) / 3 -
        // 50 = 356 - 50 = 306 px.
        itemWidth = (windowWidth - 10) / 3 - 50;
    }

    /**
     * 复制单个文件
     *
     * @param fromFile
     *            原文件
     * @param toFile
     *            复制后的文件
     * @param rewrite
     *            如果存在是否删除重写
     */
    public void copyFile(File fromFile, File toFile, Boolean rewrite) {

        // A missing, non-regular or unreadable source makes this a silent no-op.
        if (!fromFile.exists() || !fromFile.isFile() || !fromFile.canRead()) {// 不存在，或不是一个文件，或不能读，都不能复制
            return;
        }
        if (!toFile.getParentFile().exists()) {
            toFile.getParentFile().mkdirs();
        }
        if (toFile.exists() && rewrite) {
            toFile.delete();
        }

        try {
            FileInputStream fosfrom = new FileInputStream(fromFile);
            FileOutputStream fosto = new FileOutputStream(toFile);

            // Copies in 1 KB chunks until read() reports the end of the stream.
            byte buffer[] = new byte[1024];
            int length;
            while ((length = fosfrom.read(buffer)) > 0) {
                fosto.write(buffer, 0, length);
            } // 将内容写到新文件当中
            fosfrom.close();
            fosto.close();
        } catch (Exception ex) {
            // Errors are only logged; the caller cannot tell whether the copy succeeded.
            Log.e("readfile", ex.getMessage());
        }
    }

    /**
     * A path with no file behind it is a no-op.
     */
    public void deleteImgFile(String path) {
        File file = new File(path);
        // 判断目录或文件是否存在
        if (!file.exists()) { // 不存在则直接返回
            return;
        } else {
            file.delete();
        }
    }

    /**
     * 判断是否拥有SDCard
     */
    public static boolean hasSDCard() {
        // True only when external storage is mounted with read and write access.
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    /**
     * Writes a PNG of the window below the status bar and the 50 dp title bar, then always
     * messages the handler, even after an error.
     */
    private void getScreenShot(View view,String filePath){
        Bitmap screenBitmap=null;
        try {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap cacheBitmap = view.getDrawingCache();

            // 获取状态栏高度
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;

            int width = this.getWindowManager().getDefaultDisplay().getWidth();
            int height = this.getWindowManager().getDefaultDisplay().getHeight();
            int topheight = Utils.dip2px(context, 50);
            // 去掉标题栏
            screenBitmap = Bitmap.createBitmap(cacheBitmap, 0, statusBarHeight+topheight, width, height- statusBarHeight-topheight);

            view.destroyDrawingCache();
            try {
                new File(filePath).getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(filePath);
                // PNG is lossless, so the quality value of 100 has no effect.
                screenBitmap.compress(CompressFormat.PNG, 100, fos);
            } catch (FileNotFoundException e) {
                // Rethrown and caught by the outer catch, which only prints the stack trace.
                throw new InvalidParameterException();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent whether or not the file was written, so the progress dialog is always dismissed.
        Message message = new Message();
        handler.sendMessage(message);
    }
    /**
     * Created on the main thread along with the activity, so handleMessage runs there and can
     * touch the dialog and start the chooser.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(progressDialog!=null)
                progressDialog.dismiss();
            // The image path is resolved against the external storage directory inside shareMsg.
            shareMsg(context,"","","产后365天","Postpartum/images/share.png");

            super.handleMessage(msg);
        }
    };

    public void shareMsg(Context context, String activityTitle, String msgTitle, String msgText,
                         String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (imgPath != null && !imgPath.equals("")) {
            // If no file exists at that path, no stream is attached to the intent.
            File imgFile = new File(Environment.getExternalStorageDirectory(), imgPath);
            if (imgFile != null && imgFile.exists() && imgFile.isFile()) {
                intent.setType("image/*");
                Uri imgUri = Uri.fromFile(imgFile);
                intent.putExtra(Intent.EXTRA_STREAM, imgUri);
            }
        } else {
            // The text/plain type is used only when no image path is given at all.
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        // NEW_TASK allows the chooser to start even when the given context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, activityTitle));
    }

}
