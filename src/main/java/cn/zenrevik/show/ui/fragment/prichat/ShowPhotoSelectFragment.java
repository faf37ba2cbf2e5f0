/*
 * Shows the device's images in a three-column grid, lets the user pick up to a set number, and
 * hands the picks to a listener. createContentView inflates the layout, sets up the title bar,
 * builds the adapter and then fills photos from MediaStore. The adapter's click handler flips an
 * item's selected flag, keeps selectedPhotos in step, and refreshes that cell and the title's
 * count text. Confirming closes the top fragment and passes selectedPhotos to the listener. The
 * title text is first formatted from maxSelectCount while the view is built, so setMaxSelectCount
 * should be called before then.
 */
package cn.zenrevik.show.ui.fragment.prichat;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.view.common.KwTitleBar;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ShowPhotoSelectFragment extends BaseFragment {
    /**
     * Holds every loaded image in cursor order; its indexes are the adapter positions.
     * selectedPhotos holds the same PhotoItem objects, in the order they were picked.
     */
    ArrayList<PhotoItem> photos = new ArrayList<>();
    ArrayList<PhotoItem> selectedPhotos = new ArrayList<>();
    private PhotoAdapter adapter;
    private int maxSelectCount;
    private KwTitleBar titleBar;
    private OnSelectListener selectListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the listener so the fragment keeps no reference to its caller after it is
        // destroyed.
        selectListener = null;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object container, List extras) {
        contentView = inflater.inflate(R.layout.select_photo_fragment, null);
        initTitleBar(contentView);
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerview);
        // initRecyclerView has to run before loadPhotos, which calls notifyDataSetChanged on the
        // adapter that initRecyclerView creates.
        initRecyclerView(recyclerView);
        loadPhotos();
        return contentView;
    }

    private void initTitleBar(View parent) {
        titleBar = parent.findViewById(R.id.title);
        titleBar.setTitle("选择图片")
                .setOnBackClickListener(new KwTitleBar.OnBackClickListener() {
                    @Override
                    public void onBackClick() {
                        FragmentControl.getInstance().closeTopFragment();
                    }
                })
                .setRightText(String.format("(%d/%d)确定", selectedPhotos.size(), maxSelectCount))
                .setOnRightClickListener(new KwTitleBar.OnRightClickListener() {
                    @Override
                    public void onRightClick() {
                        // The listener gets the fragment's own selectedPhotos list, not a copy,
                        // and it is called after the fragment is closed.
                        FragmentControl.getInstance().closeTopFragment();
                        if (selectListener != null) {
                            selectListener.onSelected(selectedPhotos);
                        }
                    }
                });
    }

    // Reads every image from external storage into the grid's data list.
    private void loadPhotos() {
        ContentResolver mContentResolver = getContext().getContentResolver();

        Cursor cursor = mContentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                null);
        // Each row becomes one unselected PhotoItem, with its file path from the DATA column and
        // its pixel width and height.
        while (cursor.moveToNext()) {
            PhotoItem item = new PhotoItem();
            item.selected = false;
            item.path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            item.width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
            item.height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
            photos.add(item);
        }
        cursor.close();
        // Redraws the whole grid once all rows have been read.
        adapter.notifyDataSetChanged();
    }

    private void initRecyclerView(RecyclerView recyclerView) {
        adapter = new PhotoAdapter();
        // Three cells per row, so position 7 lands in row 2, column 1 (both counted from zero).
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(adapter);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    public void setMaxSelectCount(int max) {
        maxSelectCount = max;

    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    public static class PhotoItem {
        public String path;
        public int width;
        public int height;
        /**
         * Package-private, so only code in this package can change it. The click handler sets it,
         * and onBindViewHolder reads it to choose the check icon.
         */
        boolean selected;
    }

    class PhotoAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.kwjx_select_photo_item, null);
            PhotoViewHolder holder = new PhotoViewHolder(view);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag that onBindViewHolder sets. The listener is
                    // attached only once per holder, and holders are reused for different rows.
                    int pos = (int) v.getTag(R.id.view_tag_1);
                    PhotoItem photoItem = photos.get(pos);
                    // At the limit, only deselecting goes through. For example, with max 3 and 3
                    // picked, tapping an unpicked photo shows a toast and changes nothing, while
                    // tapping a picked one unpicks it.
                    if (selectedPhotos.size() == maxSelectCount && !photoItem.selected) {
                        ToastUtils.show(String.format("只能选择 %d 张图片", maxSelectCount));
                        return;
                    }
                    photoItem.selected = !photoItem.selected;
                    if (photoItem.selected) {
                        selectedPhotos.add(photoItem);
                    } else {
                        // PhotoItem does not override equals, so this removes the exact object
                        // that was added.
                        selectedPhotos.remove(photoItem);
                    }
                    // Rebinds only this cell so its check icon switches. Change animations are
                    // turned off, so the cell does not flash.
                    adapter.notifyItemChanged(pos);
                    titleBar.setRightText(String.format("(%d/%d)确定", selectedPhotos.size(), maxSelectCount));
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof PhotoViewHolder) {
                // Writes the tag on every bind, because the row a holder shows changes as the grid
                // scrolls.
                holder.itemView.setTag(R.id.view_tag_1, position);
                ((PhotoViewHolder) holder).thumbnail.setImageURI("file://" + photos.get(position).path);
                ((PhotoViewHolder) holder).checkView.setImageResource(photos.get(position).selected ? R.drawable.kwjx_music_xuanzhong_2 : R.drawable.kwjx_music_xuankuang);
            }
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView checkView;
        private SimpleDraweeView thumbnail;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            checkView = itemView.findViewById(R.id.iv_select);
            thumbnail = itemView.findViewById(R.id.iv_pic);
            thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    public interface OnSelectListener {
        /**
         * Gets the same selectedPhotos list instance that the fragment keeps changing.
         */
        public void onSelected(ArrayList<PhotoItem> items);
    }
}
