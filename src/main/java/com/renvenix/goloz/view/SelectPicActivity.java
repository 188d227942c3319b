/*
 * Reads the ids and file paths of the images in MediaStore's external image table once in
 * onCreate, newest modified first, into two parallel lists that share positions with the grid. The
 * adapter draws each cell from MediaStore's mini thumbnail for that id, and a tap builds the
 * result through makeThumb and closes the activity through GoloActivityManager.
 */
package com.renvenix.goloz.view;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.entity.ImgThumbBean;
import com.renvenix.goloz.tools.GoloActivityManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the phone's images (MediaStore) in a grid. A tap returns RESULT_OK with the picked image
 * and a small JPEG copy of it as an ImgThumbBean in the extra "imgPath".
 */
public class SelectPicActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final int THUMB_SIZE = 300;
    /**
     * ids and paths are filled together, so index i in both lists refers to the same image and to
     * grid position i.
     */
    private List<Long> ids = new ArrayList<Long>();
    private List<String> paths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView("选择图片", R.layout.gridview_layout, new int[0]);
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves both lists empty, so the grid shows no items.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
                paths.add(cursor.getString(1));
            }
            cursor.close();
        }
        GridView gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(new PicAdapter());
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImgThumbBean bean = new ImgThumbBean();
        bean.setImg(paths.get(position));
        // When no thumbnail can be made, makeThumb returns the original path, so both fields of
        // the bean can hold the same file.
        bean.setImgthumb(makeThumb(paths.get(position)));
        Intent data = new Intent();
        data.putExtra("imgPath", bean);
        setResult(RESULT_OK, data);
        GoloActivityManager.create().finishActivity(this);
    }

    /** Writes a scaled-down JPEG copy (short side near THUMB_SIZE) to the cache folder. */
    private String makeThumb(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image size, from which a whole-number sample size is
        // taken off the shorter side: a 4000 x 3000 photo asks for 3000 / 300 = 10, and images
        // under 300 px use 1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / THUMB_SIZE);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        // The cache file name comes from the image's file name, so picking the same image again
        // overwrites its earlier thumbnail.
        File thumb = new File(getCacheDir(), "thumb_" + new File(path).getName() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(thumb);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        }
        return thumb.getAbsolutePath();
    }

    private class PicAdapter extends BaseAdapter {
        /**
         * Cell height is a third of the screen width, e.g. 360 px on a 1080 px wide screen.
         */
        private int size = getResources().getDisplayMetrics().widthPixels / 3;

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return ids.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(SelectPicActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            }
            // Fetched synchronously for every bound cell, reused views included, from MediaStore's
            // mini thumbnails rather than the full file.
            imageView.setImageBitmap(MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(),
                    ids.get(position), MediaStore.Images.Thumbnails.MINI_KIND, null));
            return imageView;
        }
    }
}
