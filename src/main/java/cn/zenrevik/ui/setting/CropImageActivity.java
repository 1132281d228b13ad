/*
 * Full-screen cropping screen: it loads the image named by the intent's data Uri, lets the user
 * zoom, optionally rotate and crop it in a CropImageView, then writes the cropped bytes to a PNG
 * file and returns that file's Uri as the activity result. onCreate measures the screen before
 * calling initUI and then initByIntent, because showSrcImage needs both the views and the screen
 * size. Saving runs on a TaskExecutor task, and the result and finish are then run through
 * MessageManager.syncRun. The srcImageMissing flag is shared by showSrcImage and onResume so that
 * the OK button stays disabled while no image is loaded.
 */
package cn.zenrevik.ui.setting;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.utils.Assertions;
import cn.zenrevik.base.utils.DeviceInfo;
import cn.zenrevik.base.utils.RefreshMode;
import cn.zenrevik.base.utils.StoragePaths;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.live.R;
import cn.zenrevik.ui.utils.CropImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImageActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "CropImageActivity";
    /**
     * Intent extra keys read by initByIntent: outputX and outputY give the crop output size, and
     * rotateEnable decides whether the rotate controls are shown.
     */
    public static final String KEY_ROTATE = "rotateEnable";
    public static final String KEY_OUTX = "outputX";
    public static final String KEY_OUTY = "outputY";
    
    // 视图控件
    CropImageView cImgView;
    RelativeLayout croppingLayout;
    LinearLayout rotateLayout;
    View btnOk;
    View btnCancel;
    ImageButton btnZoomIn;
    ImageButton btnZoomOut;
    ImageButton btnRotateLeft;
    ImageButton btnRotateRight;

    // 传进来的路径
    Uri inSrcImgUri;
    // 输出图片路径
    Uri outImgUri;
    // 最终输出图片大小
    int outWidth;
    int outHeight;
    // 设备屏幕宽高
    int screenWidth;
    /**
     * Filled from DisplayMetrics in onCreate before the first image load; showSrcImage uses them
     * only as a decode size limit.
     */
    int screenHeight;
    // 是否支持旋转
    boolean enableRotate;
    // True when the last image load produced no bitmap
    private boolean srcImageMissing;

    /**
     * 通过Uri来获取照片的bitmap
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        // Any exception from MediaStore is printed and swallowed, so the caller gets null.
        Bitmap bm = null;
        try {
            bm = MediaStore.Images.Media.getBitmap(this.getContentResolver(),
                    uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }
    
    private void initByIntent(Intent intent) {
        // 解析intent
        if(intent != null) {
            inSrcImgUri = intent.getData();
            // The defaults come from DeviceInfo's screen size, not from this activity's measured
            // screenWidth and screenHeight; for example, a width of 1080 gives a default outWidth
            // of 864.
            outWidth = intent.getIntExtra(KEY_OUTX, (int)(DeviceInfo.screenWidth*0.8f) );
            outHeight = intent.getIntExtra(KEY_OUTY, (int)(DeviceInfo.screenHeight*0.8f) );
            enableRotate = intent.getBooleanExtra(KEY_ROTATE, false);
            KuwoLog.logDebug(TAG, "outWidth="+outWidth + " , outHeight="+outHeight);
            // This touches cImgView and btnOk, so it depends on initUI having run first, which
            // onCreate's call order ensures.
            showSrcImage(inSrcImgUri);
        }
    }
    
    private void initUI() {
        cImgView = (CropImageView) findViewById(R.id.crop_image);
        croppingLayout = (RelativeLayout) findViewById(R.id.cropping_layout);
        rotateLayout = (LinearLayout) findViewById(R.id.rotate_layout);
        btnOk = findViewById(R.id.btn_ok);
        btnCancel = findViewById(R.id.btn_cancel);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        btnZoomOut = (ImageButton) findViewById(R.id.btn_zoomout);
        btnZoomIn = (ImageButton) findViewById(R.id.btn_zoomin);
        btnRotateLeft = (ImageButton) findViewById(R.id.btn_rotate_left);
        btnRotateRight = (ImageButton) findViewById(R.id.btn_rotate_right);
        btnZoomOut.setOnClickListener(this);
        btnZoomIn.setOnClickListener(this);
        btnRotateLeft.setOnClickListener(this);
        btnRotateRight.setOnClickListener(this);
        
        // A failure while setting these drawables is only printed, and the buttons keep whatever
        // the layout gave them.
        try {
            btnOk.setBackgroundResource(R.drawable.btn_image_ok_selector);
            btnCancel.setBackgroundResource(R.drawable.btn_image_cancel_selector);
            
            btnZoomOut.setImageResource(R.drawable.btn_zoom_out_selector);
            btnZoomIn.setImageResource(R.drawable.btn_zoom_in_selector);
            btnRotateLeft.setImageResource(R.drawable.btn_rotate_left_selector);
            btnRotateRight.setImageResource(R.drawable.btn_rotate_right_selector);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 将剪切后的图片写入文件，返回该文件的Uri，失败时返回null
     */
    final Uri saveCropBitmap() {
        Uri tempUri = null; // 临时文件路径
        byte[] datas = cImgView.getCropImage();
        if(datas != null) {
            // The current time in milliseconds is part of the file name, so each save writes a new
            // file rather than overwriting an older crop.
            String path = StoragePaths.getDirectory(9)+"skin_"+String.valueOf(System.currentTimeMillis())+".png";
            File f = getFileFromBytes(datas, path);
            // getFileFromBytes returns null if the write threw, and the file must also exist.
            if(f != null && f.exists()) {
                KuwoLog.logDebug(TAG, "saveCropBitmap-->"+path);
                tempUri = Uri.fromFile(f);
            }
        }
        return tempUri;
    }

    private void saveCropImageAndResult() {
        // The cropping overlay stays visible until the activity finishes; onResume hides it again.
        croppingLayout.setVisibility(View.VISIBLE);

        RefreshMode mode = RefreshMode.IMMEDIATELY;
        TaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // outImgUri is written on the executor task and read inside the runner below.
                outImgUri = saveCropBitmap();

                MessageManager.getInstance().syncRun(new MessageManager.Runner() {

                    @Override
                    public void call() {

                        // Both branches end in finish(); a null Uri means no crop data or a failed
                        // write, and it is reported as RESULT_CANCELED.
                        if (outImgUri != null) {
                            Intent intent = new Intent();
                            intent.setData(outImgUri);
                            setResult(RESULT_OK, intent);

                        } else {
                            Toast.makeText(CropImageActivity.this, "背景图片保存时出错！",
                                    Toast.LENGTH_SHORT).show();
                            setResult(RESULT_CANCELED);
                        }

                        finish();
                    }

                });
            }

        });
    }

    private void setImageViewRotate(boolean isRotateLeft) {
        cImgView.setImageRotate(isRotateLeft);
    }

    private void setImageViewZoom(boolean isZoomIn) {
        cImgView.setImageZoom(isZoomIn);
    }

    private  void showSrcImage(Uri uri) {
        Bitmap bmp = null;;
        String imgPath = null;
        if (uri != null) {
            // 最大允许宽高 略大于控件大小
            int reqWidth = (int) (screenWidth * 1.1);
            int reqHeight = (int) (screenHeight * 1.1);
            // A content Uri is resolved to a file path through the DATA column, and any other
            // scheme uses the Uri path directly. A null resolver or cursor leaves bmp null, which
            // leads to the error hint below.
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                Cursor cursor = null;
                ContentResolver resolver = getContentResolver();
                if (resolver != null) {
                    cursor = resolver.query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
                    if(cursor != null) {
                        try {
                            // If the column lookup or read throws, imgPath stays null, and
                            // decodeSampledBitmapFromResource then returns null without touching
                            // the file.
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            imgPath = cursor.getString(column_index);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finally {
                            if(cursor != null)
                                cursor.close();
                        }
                        
                        bmp = decodeSampledBitmapFromResource(imgPath, reqWidth, reqHeight);
                        if(bmp == null) {
                            // Retries at the output crop size when the first decode returned null,
                            // for example after an out-of-memory error was caught.
                            bmp = decodeSampledBitmapFromResource(imgPath, outWidth, outHeight);
                        }
                    }
                }
            } else {
                imgPath = uri.getPath();
                bmp = decodeSampledBitmapFromResource(imgPath, reqWidth, reqHeight);
                if(bmp == null) {
                    bmp = decodeSampledBitmapFromResource(imgPath, outWidth, outHeight);
                }
            }

            if (bmp != null) {
                KuwoLog.logError(TAG, String.valueOf(bmp.getWidth())+" * "+bmp.getHeight() +" size==="+(bmp.getRowBytes() * bmp.getHeight())/1024f/1024.0f+"MB");
                srcImageMissing = false;
                // The crop view is given the sampled bitmap's real size, which can be smaller than
                // the file's pixel size.
                cImgView.setCropAndBmpSize(outWidth, outHeight,
                        bmp.getWidth(), bmp.getHeight());
                cImgView.setImageBitmap(bmp);
            } else {
                // Setting the flag keeps OK disabled when onResume runs later.
                srcImageMissing = true;
                btnOk.setEnabled(false);
                cImgView.setErrorHint(getResources().getString(
                        R.string.image_not_exist));
            }
        }
    }

    public int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // No downsampling happens when either limit is zero or negative, or when the image already
        // fits. Otherwise the factor is the shorter image side divided by the matching limit,
        // rounded; a result of 0 is treated by BitmapFactory the same as 1.
        if (reqWidth > 0 && reqHeight > 0 && (height > reqHeight || width > reqWidth)) {
            if(width > height) {
                inSampleSize = (int)Math.round((float)height/(float)reqHeight);                
            }
            else {
                inSampleSize = (int)Math.round((float)width/(float)reqWidth);                
            }
            
        }
        
        KuwoLog.logDebug(TAG, width+","+height+"--->"+reqWidth+","+reqHeight+" calculateInSampleSize-->"+inSampleSize);
        return inSampleSize;
    }

    public Bitmap decodeSampledBitmapFromResource(String imgPath, int reqWidth,
            int reqHeight) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(imgPath)) {
            try {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // The bounds-only pass fills outWidth and outHeight without allocating pixels, and
                // the sample size is worked out from those values.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imgPath, options);
                options.inSampleSize = calculateInSampleSize(options, reqWidth,
                        reqHeight);
                
                // For landscape images the limits are swapped, so the short image side is compared
                // with the short screen side. For example, a 4000x3000 file with limits 1188x2112
                // gives round(3000/1188) = 3 instead of round(3000/2112) = 1.
                if(options.outWidth>options.outHeight) {
                    options.inSampleSize = calculateInSampleSize(options, reqHeight, reqWidth);
                }

                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(imgPath, options);
            } catch (Throwable e) {
                // Catching Throwable also covers OutOfMemoryError; bitmap stays null, which makes
                // showSrcImage retry at the output size.
                System.gc();
                Assertions.check(false, "decodeSampledBitmapFromResource[" + reqWidth + ","
                        + reqHeight + "]bitmap error:" + e.getMessage());
            }
        }
        return bitmap;
    }
    
    public File getFileFromBytes(byte[] b, String outputFile) { 
        File ret = null; 
        BufferedOutputStream stream = null; 
        try { 
               ret = new File(outputFile); 
               FileOutputStream fstream = new FileOutputStream(ret); 
               stream = new BufferedOutputStream(fstream); 
               stream.write(b); 
               stream.flush(); 
        } catch (Exception e) { 
               e.printStackTrace(); 
               // A partly written file is deleted, and null is returned so that saveCropBitmap
               // rejects it.
               if (ret != null) { 
                      ret.delete(); 
               } 
               ret = null; 
        } finally { 
               // Closing the buffered stream also closes the FileOutputStream under it. If opening
               // the file threw, stream is still null and nothing is closed.
               if (stream != null) { 
                    try { 
                           stream.close(); 
                    } catch (IOException e) { 
                           e.printStackTrace(); 
                    } 
               } 
        } 
        return ret; 
    } 

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_ok:
            // The button is disabled before the save starts so a second tap cannot launch another
            // save. onResume enables it again unless the image failed to load.
            btnOk.setEnabled(false);
            saveCropImageAndResult();
            break;
        case R.id.btn_cancel:
            setResult(RESULT_CANCELED);
            finish();
            break;
        case R.id.btn_zoomin:
            setImageViewZoom(true);
            break;
        case R.id.btn_zoomout:
            setImageViewZoom(false);
            break;
        case R.id.btn_rotate_left:
            setImageViewRotate(true);
            break;
        case R.id.btn_rotate_right:
            setImageViewRotate(false);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags have to be requested before setContentView, and
        // requestWindowFeature must come before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);

        // Measured here, before initByIntent, because showSrcImage reads screenWidth and
        // screenHeight to set its decode limit.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        initUI();
        initByIntent(this.getIntent());
        if(enableRotate) {
            this.rotateLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the bitmap from the view before the activity is destroyed.
        cImgView.setImageBitmap(null);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reloads the extras and the image into the existing views when the activity receives a
        // new intent.
        initByIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Re-enables OK after a save was started or the activity was paused, but only if the last
        // load produced a bitmap.
        btnOk.setEnabled(!srcImageMissing);
        croppingLayout.setVisibility(View.GONE);
        super.onResume();
    }

 
}
