/*
 * Shows a four-column grid of photo thumbnails followed by a trailing placeholder item that acts
 * as the add button. The placeholder is an AddPhoto with neither an image path nor an image URL.
 * init adds it, and setImageList adds it again after every reload. The view type, the count and
 * each getter recognise it by those two empty fields. Edit mode shows delete buttons and the
 * placeholder, while view mode hides both. The getters copy or filter the adapter's list to return
 * real photos, local ones, network ones or files.
 */
package com.lorvovel.yizhou98.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenlenix.widget.CustomGridView;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.entity.AddPhoto;
import com.lorvovel.yizhou98.utils.imagedisplay.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddPhotosView extends CustomGridView {

    private Context mContext;

    private BaseXAdapter<AddPhoto> adapter;

    private onDeleteListener deleteListener;
    /**
     * 是否是编辑模式，true，为显示删除按钮，false，为不显示删除按钮
     */
    private boolean isEditModel = true;

    /**
     * Compared against the full list size, which includes the placeholder, to decide whether the
     * add button shows. With the default 3, two photos plus the placeholder make 3, so the button
     * is hidden.
     */
    private int maxCount = 3;

    public AddPhotosView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public AddPhotosView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public AddPhotosView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        setHorizontalSpacing(20);
        setVerticalSpacing(20);
        setNumColumns(4);

        adapter = new BaseXAdapter<AddPhoto>(mContext) {
            @Override
            public int getConvertViewRes(int pos, int viewType) {
                return R.layout.item_add_photo;
            }

            @Override
            public View getItemView(final int pos, View currentView, ViewGroup parent, ViewHolder viewHolder) {
                final AddPhoto temp = list.get(pos);

                ImageView imgIcon = (ImageView) viewHolder.getView(R.id.img_icon);
                ImageView imgDelete = (ImageView) viewHolder.getView(R.id.img_delete);

                // A photo row needs only one of the two fields filled. isNetPic, not which field
                // is set, chooses whether the URL or the path is loaded.
                if (temp != null && (!TextUtils.isEmpty(temp.getImagePath()) || !TextUtils.isEmpty(temp.getImageUrl()))) {
                    //有数据
                    if (isEditModel)
                        imgDelete.setVisibility(VISIBLE);
                    else
                        imgDelete.setVisibility(GONE);

                    if (temp.isNetPic()) {
                        ImageUtils.setImage(temp.getImageUrl(), imgIcon, mContext);
                    } else {
                        ImageUtils.setImage(temp.getImagePath(), imgIcon, mContext);
                    }
                } else {
                    //没数据，显示为数据加载的按钮

                    //如果图片list数目没超过max最大长度，显示为加号
                    if (list.size() < maxCount) {
                        imgIcon.setVisibility(VISIBLE);
                    } else {
                        //已达到最大数目，隐藏加号
                        imgIcon.setVisibility(GONE);
                    }
                    imgIcon.setImageResource(R.mipmap.icon_add_photo_new);
                    imgDelete.setVisibility(GONE);
                }

                //图片上的删除按钮
                imgDelete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        list.remove(pos);
                        notifyDataSetChanged();
                        if (deleteListener != null) {
                            deleteListener.onDelete(pos, temp);
                        }
                    }
                });

                return currentView;
            }

            @Override
            public int getViewTypeCount() {
                // Must match getItemViewType, which returns 0 for the placeholder and 1 for a
                // photo.
                return 2;
            }

            @Override
            public int getItemViewType(int position) {
                if (TextUtils.isEmpty(list.get(position).getImagePath()) && TextUtils.isEmpty(list.get(position).getImageUrl())) {
                    //下标为position为加号的Item
                    return 0;
                }
                //下标为position为图片的Item
                return 1;
            }

            @Override
            public int getCount() {

                //编辑模式，直接返回数量
                if (isEditModel) {
                    return list != null ? list.size() : 0;
                }

                if (list == null || list.size() == 0)
                    return 0;
                //非编辑模式，去除最后一个
                if (TextUtils.isEmpty(list.get(list.size() - 1).getImagePath()) && TextUtils.isEmpty(list.get(list.size() - 1).getImageUrl())) {
                    return list.size() - 1;
                }
                return list.size();
            }
        };

        setAdapter(adapter);
        // Seeds the empty grid with the placeholder, so the add button is the first cell.
        adapter.addItem(new AddPhoto());
    }

    public onDeleteListener getDeleteListener() {
        return deleteListener;
    }

    public void setDeleteListener(onDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * 设置AddPhotoBean的list到数据中
     *
     * @param list
     */
    public void setImageList(ArrayList<AddPhoto> list) {
        // A null list is ignored and the current items stay as they are.
        if (list == null)
            return;
        if (adapter != null) {
            // Clears the old items and adds the new ones, then appends a fresh placeholder so the
            // add button stays last.
            adapter.deleteAll();
            adapter.addAll(list);
            adapter.addItem(new AddPhoto());
        }
    }

    /**
     * 设置单地址List到数据中，该list自动转换为AddPhoto中，并转化为AddPhoto的list设置到数据中
     *
     * @param list
     */
    public void setImageList(List<String> list) {
        // list must not be null. Each string becomes both the image path and the image id, and the
        // ArrayList overload then appends the placeholder.
        ArrayList<AddPhoto> mList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            AddPhoto bean = new AddPhoto();
            String imgAddr = list.get(i);
            bean.setImagePath(imgAddr);
            bean.setImageId("" + imgAddr);
            mList.add(bean);
        }
        setImageList(mList);
    }

    /**
     * 获取当前界面使用list
     *
     * @return
     */
    public ArrayList<AddPhoto> getImageList() {

        if (adapter != null) {
            // Works on a copy and removes only the last empty entry, which is the placeholder. It
            // scans from the end and stops at the first hit.
            ArrayList<AddPhoto> images = new ArrayList<>(adapter.getList());
            for (int i = images.size() - 1; i > -1; i--) {
                if (TextUtils.isEmpty(images.get(i).getImagePath()) && TextUtils.isEmpty(images.get(i).getImageUrl())) {
                    images.remove(i);
                    break;
                }
            }
            return images;
        }
        return null;
    }
    /***
     * 获取当前界面本地使用list
     *
     * @return
     */
    public ArrayList<AddPhoto> getLocalImageList() {

        if (adapter != null) {
            // Drops every entry without a local path, including the placeholder and URL-only
            // photos. Scanning backwards keeps the indexes of entries not yet visited valid while
            // items are removed.
            ArrayList<AddPhoto> images = new ArrayList<>(adapter.getList());
            for (int i = images.size() - 1; i > -1; i--) {
                if (TextUtils.isEmpty(images.get(i).getImagePath())) {
                    images.remove(i);
                }
            }
            return images;
        }
        return null;
    }

    /**
     * 获取当前界面网络使用list
     *
     * @return
     */
    public ArrayList<AddPhoto> getNetImageList() {

        if (adapter != null) {
            ArrayList<AddPhoto> images = new ArrayList<>(adapter.getList());
            for (int i = images.size() - 1; i > -1; i--) {
                // Uses the same backward filter as getLocalImageList, keyed on the image URL
                // instead of the path.
                if (TextUtils.isEmpty(images.get(i).getImageUrl())) {
                    images.remove(i);
                }
            }
            return images;
        }
        return null;
    }

    /**
     * 获取当前界面本地图片的文件list
     *
     * @return
     */
    public List<File> getLocalImageFile() {

        if (adapter != null) {
            ArrayList<File> images = new ArrayList<>();
            // Builds a File for each entry with a non-empty path, so the placeholder and URL-only
            // entries are skipped.
            for (int i = 0; i < adapter.getList().size(); i++) {
                if (!TextUtils.isEmpty(adapter.getList().get(i).getImagePath()))
                    images.add(new File(adapter.getList().get(i).getImagePath()));
            }
            return images;
        }
        return null;
    }

    /**
     * 获取当前界面的imagelist
     *
     * @return 转换为String的list
     */
    public ArrayList<String> getImageListForGallery() {
        if (adapter != null) {
            // Reads the adapter's list without copying it, and the cast requires it to be an
            // ArrayList.
            ArrayList<AddPhoto> images = (ArrayList<AddPhoto>) adapter.getList();
            ArrayList<String> photoList = new ArrayList<>();
            for (int i = 0; i < images.size(); i++) {
                if (!TextUtils.isEmpty(images.get(i).getImagePath())) {
                    photoList.add(images.get(i).getImagePath());
                }
            }
            return photoList;
        }
        return null;
    }


    /***
     * 添加图片到item中
     *
     * @param pos 下标
     */
    public void addItem(int pos, AddPhoto bean) {
        // pos must be below the current count, and out-of-range positions are ignored. In edit
        // mode, two photos plus the placeholder give a count of 3, so pos 2 inserts just before
        // the placeholder.
        if (pos >= 0 && pos < adapter.getCount()) {
            adapter.getList().add(pos, bean);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 设置编辑模式
     *
     * @param isEditModel
     */
    public void setEditModel(boolean isEditModel) {
        // A refresh is enough because getCount and getItemView read the flag on every call.
        this.isEditModel = isEditModel;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setMaxLenght(int max) {
        // No refresh is requested here, so the new limit applies at the next bind.
        maxCount = max;
    }

    public interface onDeleteListener {
        void onDelete(int pos, AddPhoto bean);
    }
}
