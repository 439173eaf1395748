/*
 * Loads the picked image, crops its centred square, scales it to the requested size and previews
 * it. On confirmation it writes the result as PNG into the cache directory and returns that file's
 * Uri to the caller. The bitmap is prepared once in onCreate and kept in clipped for the click
 * handler. When decoding fails, a toast is shown and the activity finishes without setting a
 * result.
 */
package com.drarovik.main.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.drarovik.main.activity.BaseActivity;
import com.drarovik.main.tjwx.R;
import com.drarovik.main.utils.LogUtil;
import com.drarovik.main.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 裁剪头像: extras imageUri, width; 取图片中央的正方形缩放到 width, 存为 PNG,
 * 以 "headImg" 返回其 Uri
 */
public class ClipHeadAct extends BaseActivity {
    private Bitmap clipped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getParcelableExtra("imageUri");
        // A caller that omits width gets a 500 by 500 result.
        int width = getIntent().getIntExtra("width", 500);
        Bitmap source = null;
        // The stream is closed automatically; any exception leaves source null, which is handled
        // just below.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            source = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            LogUtil.error("读取图片失败:" + e.getMessage(), e);
        }
        if (source == null) {
            ToastUtil.show("选择图片文件出错");
            finish();
            return;
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        // Centred crop: for an 800x600 image, side is 600 and the offsets are (200/2, 0) = (100,
        // 0), so the middle 600x600 is kept.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        // Width is used for both sides, so the output is always square; true asks for filtered
        // scaling.
        clipped = Bitmap.createScaledBitmap(square, width, width, true);
        ((ImageView) findViewById(R.id.iv_clip)).setImageBitmap(clipped);
        findViewById(R.id.bt_clip_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fixed file name means each confirmation overwrites the previous clip.
                File file = new File(getCacheDir(), "head_clip.png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    clipped.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    LogUtil.error("保存头像失败:" + e.getMessage(), e);
                    ToastUtil.show("保存头像失败");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("headImg", Uri.fromFile(file).toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.layout_clip_head;
    }
}
