/*
 * Lets the user pick photos from the folder map held by the shared LocalImageHelper, or take a new
 * one with the camera. A single RecyclerView switches between two modes: a linear list of folder
 * names (TITLE) and a three-column grid of one folder's files (CONTENT). Tapping a folder row
 * enters the grid, and the back key returns to the list. Chosen files go into the helper's
 * checked-items collection, capped by the "picture_size" extra, and the send label shows the
 * running count. Leaving through back, send or a captured photo sets the helper's result flag
 * before the activity finishes.
 */
package com.pelvevo.q5w.app.publish;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pelvevo.q5w.app.publish.LocalImageHelper.LocalFile;
import com.pelvevo.q5w.app.tools.StringUtils;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.utils.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressLint("InflateParams")
@TargetApi(5)
public class LocalAlbum extends BaseActivity {

    /**
     * Each constant is both a value of the mode field type and a RecyclerView view type, so one
     * constant picks both the layout and the holder class.
     */
    private static final int TITLE = 1;
    private static final int CONTENT = 2;
    /**
     * Same object as LocalImageHelper.getInstance(); assigned in initData, and the adapter reads
     * the folder map through it.
     */
    LocalImageHelper helper;
    private View back;
    View camera;
    private TextView title, selectType, send;
    private RecyclerView item_view;
    private MyAdapter adapter;
    /**
     * Starts at TITLE, so the screen opens on the folder list.
     */
    private int type = 1;
    /**
     * Folder names copied from the folder map's key set; in TITLE mode a row position indexes this
     * list.
     */
    private ArrayList<String> itemData = new ArrayList<>();
    /**
     * Key of the folder shown in grid mode, set when a folder row is tapped.
     */
    private String folder;
    private LinearLayoutManager layoutManager;
    private GridLayoutManager gridLayoutManager;
    /**
     * Upper limit on selections, read from the launching intent.
     */
    private int mSelectNumber;
    private static final String TAG = "LocalAlbum";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.q5wan_app_viewimg_local_album);
        Intent intent = getIntent();
        // Falls back to 9 when the caller passes no "picture_size" extra.
        mSelectNumber = intent.getIntExtra("picture_size", 9);
        // initData must run first: the adapter created in initView reads helper and itemData as
        // soon as it is attached.
        initData();
        initView();
    }

    private void initView() {
        camera = findViewById(R.id.loacal_album_camera);
        back = findViewById(R.id.album_back);
        title = (TextView) findViewById(R.id.title);
        selectType = (TextView) findViewById(R.id.select_type);
        send = (TextView) findViewById(R.id.send);
        item_view = (RecyclerView) findViewById(R.id.item_view);
        setView();
    }

    private void setView() {
        title.setText("目录");
        selectType.setText("选择相册");
        // Both layout managers are built once and swapped on each mode change; the list starts
        // with the linear one.
        layoutManager = new LinearLayoutManager(getBaseContext());
        gridLayoutManager = new GridLayoutManager(getBaseContext(), 3);
        item_view.setLayoutManager(layoutManager);
        adapter = new MyAdapter();
        item_view.setAdapter(adapter);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back and send do the same thing: both mark the result ready and close, leaving
                // the selections in the helper for the caller.
                LocalImageHelper.getInstance().setResultOk(true);
                finish();
            }
        });
        send.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LocalImageHelper.getInstance().setResultOk(true);
                finish();
            }
        });
        camera.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Counts the helper's current size plus the checked items against the limit. For
                // example, with a limit of 9, a current size of 3 and 6 checked, 3 + 6 >= 9, so
                // the toast shows and the camera does not open.
                if (LocalImageHelper.getInstance().getCurrentSize()+ LocalImageHelper.getInstance().getCheckedItems().size() >= mSelectNumber) {
                    Toast.makeText(LocalAlbum.this , "最多选择" + mSelectNumber + "张图片", Toast.LENGTH_SHORT).show();
                } else {
                    Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                    if (getImageByCamera != null) {
                        // onActivityResult finds the captured file through getCameraImgPath, not
                        // through the returned intent, so it relies on the helper keeping this
                        // path.
                        String image_path = LocalImageHelper.getInstance().setCameraImgPath();
                        File image_file = new File(image_path);
                        // The camera app writes to this file, so its directory must exist before
                        // the intent is sent.
                        if (!image_file.getParentFile().exists()) {
                            image_file.getParentFile().mkdirs();
                        }
                        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image_file));
                        // Request code 1 is the only case onActivityResult handles.
                        startActivityForResult(getImageByCamera, 1);
                    }
                }
            }
        });
    }

    private void initData() {
        helper = LocalImageHelper.getInstance();
        // If the helper is not initialised, itemData stays empty and the folder list shows no
        // rows.
        if (helper.isInited()) {
            Set<String> titles = helper.getFolderMap().keySet();
            itemData.clear();
            for (String key : titles) {
                itemData.add(key);
            }
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In grid mode, back returns to the folder list instead of closing the activity.
            if (type != TITLE) {
                item_view.setLayoutManager(layoutManager);
                type = TITLE;
                selectType.setText("选择相册");
                title.setText("目录");
                adapter.notifyDataSetChanged();
            } else {
                LocalImageHelper.getInstance().setResultOk(true);
                finish();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture returns a result other than RESULT_OK and is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String path = LocalImageHelper.getInstance().getCameraImgPath();
                    if (StringUtils.isEmpty(path)) {
                        Toast.makeText(this, "图片获取失败", Toast.LENGTH_SHORT).show();
                    } else {
                        File image_file = new File(path);
                        // A picture is added only when a file actually exists at the stored path.
                        if (image_file.exists()) {
                            Uri uri = Uri.fromFile(image_file);
                            LocalFile file = new LocalImageHelper.LocalFile();
                            file.setThumbnailUri(uri.toString());
                            file.setOriginalUri(uri.toString());
                            // Stores the EXIF rotation in degrees with the file.
                            file.setOrientation(getBitmapDegree(path));
                            // The captured photo goes through the same limit check as a grid tap
                            // and updates the send label.
                            addItemData(file);
                            LocalImageHelper.getInstance().setResultOk(true);
                            // The Handler is bound to the main looper because this callback runs
                            // on the UI thread; the activity closes one second later.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    LocalAlbum.this.finish();
                                }
                            }, 1000);
                        } else {
                            Toast.makeText(this, "图片获取失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //读取照片 EXIF 中的方向, 换算成旋转角度
    private int getBitmapDegree(String filePath) {
        // Stays 0 for normal or unrecognised orientations, and when reading EXIF throws. For
        // example, ORIENTATION_ROTATE_90 gives 90.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            Log.e(TAG, "", e);
        }
        return degree;
    }

    class MyAdapter extends RecyclerView.Adapter<BaseHolder> {

        /**
         * Every position reports the current mode, so after a mode change notifyDataSetChanged
         * makes RecyclerView create holders of the other class.
         */
        @Override
        public int getItemViewType(int position) {
            return type;
        }


        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // TITLE inflates a folder row and CONTENT a grid cell.
            return viewType == TITLE ? new TitleHolder(View.inflate(getBaseContext(), R.layout.item_album_title, null))
                    : viewType == CONTENT ? new ContentHolder(View.inflate(getBaseContext(), R.layout.item_album_content, null))
                    : null;
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            if (holder instanceof TitleHolder) {
                TitleHolder contentHolder = (TitleHolder) holder;
                String title = itemData.get(position);
                // The label shows the folder's file count, and the folder's first file is loaded
                // as its cover image.
                contentHolder.setView(title, helper.getFolderMap().get(title).size(), helper.getFolderMap().get(title).get(0));
            } else if (holder instanceof ContentHolder) {
                ContentHolder titleHolder = (ContentHolder) holder;
                // In grid mode the position indexes the selected folder's file list.
                titleHolder.setView(helper.getFolderMap().get(folder).get(position));
            }
        }

        @Override
        public int getItemCount() {
            List<LocalFile> localFiles = helper.getFolderMap().get(folder);
            // TITLE counts folder names; CONTENT counts the current folder's files, or 0 when the
            // map has no entry for it.
            return type == TITLE ? itemData.size() : localFiles == null ? 0 : localFiles.size();
        }

    }

    class BaseHolder extends RecyclerView.ViewHolder {

        public BaseHolder(View itemView) {
            super(itemView);
        }
    }

    class TitleHolder extends BaseHolder implements OnClickListener {
        private ImageView icon;
        private TextView content;
        private String title;

        public TitleHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            content = (TextView) itemView.findViewById(R.id.content);
        }

        /**
         * Holders are recycled, so each bind stores the new title and sets the click listener
         * again.
         */
        public void setView(CharSequence cha, int size, LocalFile file) {
            content.setText(cha + "(" + size + ")");
            this.title = cha.toString();
            Glide.with(getBaseContext())
                    .load(file.getOriginalUri())
                    .into(icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Switches to grid mode: swaps the layout manager, records the folder, changes the
            // mode, then refreshes so rows rebind as ContentHolder.
            item_view.setLayoutManager(gridLayoutManager);
            folder = title;
            type = CONTENT;
            selectType.setText("选择图片");
            LocalAlbum.this.title.setText(folder);
            adapter.notifyDataSetChanged();
        }
    }

    class ContentHolder extends BaseHolder implements OnClickListener {
        private ImageView icon, select;
        private LocalFile data;

        public ContentHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            select = (ImageView) itemView.findViewById(R.id.select);
        }

        public void setView(LocalFile data) {
            this.data = data;
            Glide.with(getBaseContext())
                    .load(data.getOriginalUri())
                    .into(icon);
            // The mark comes from whether the helper's checked items contain this file, so it
            // stays correct when a recycled holder is rebound.
            if (LocalImageHelper.getInstance().getCheckedItems().contains(data)) {
                select.setImageResource(R.drawable.albumset_selected);
                // The tag records which drawable is shown, so onClick can toggle without asking
                // the helper again.
                select.setTag(R.id.RESOURCE_ID, R.drawable.albumset_selected);
            } else {
                select.setImageResource(R.drawable.albumset_preselected);
                select.setTag(R.id.RESOURCE_ID, R.drawable.albumset_preselected);
            }
            select.setOnClickListener(this);
            // onClick reacts only to the select view; taps elsewhere on the cell do nothing.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == select) {
                // The tag is always set in setView before this listener is attached, so the cast
                // finds a value.
                int tag = (int) select.getTag(R.id.RESOURCE_ID);
                if (tag == R.drawable.albumset_preselected) {
                    //是否添加成功
                    if (addItemData(data)) {
                        select.setImageResource(R.drawable.albumset_selected);
                        select.setTag(R.id.RESOURCE_ID, R.drawable.albumset_selected);
                    }
                } else {
                    // Deselecting always succeeds, so the mark flips before the file is removed.
                    select.setImageResource(R.drawable.albumset_preselected);
                    select.setTag(R.id.RESOURCE_ID, R.drawable.albumset_preselected);
                    removeItemData(data);
                }
            }
        }
    }

    private boolean addItemData(LocalFile data) {
        boolean flag = false;
        // size > mSelectNumber - 1 is the same as size >= mSelectNumber. With a limit of 9, 9
        // checked items brings the toast and returns false, while 8 lets a ninth be added.
        if (LocalImageHelper.getInstance().getCheckedItems().size() > mSelectNumber - 1) {
            Toast.makeText(getBaseContext(), "选择图片不能超过" + mSelectNumber + "张", Toast.LENGTH_SHORT).show();
        } else {
            LocalImageHelper.getInstance().getCheckedItems().add(data);
            // The send label always shows the current number of checked items.
            send.setText("完成(" + LocalImageHelper.getInstance().getCheckedItems().size() + ")");
            flag = true;
        }
        return flag;
    }

    private void removeItemData(LocalFile data) {
        // Removes the file from the shared selection and refreshes the count shown on the send
        // label.
        LocalImageHelper.getInstance().getCheckedItems().remove(data);
        send.setText("完成(" + LocalImageHelper.getInstance().getCheckedItems().size() + ")");
    }
}
