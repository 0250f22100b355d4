/*
 * Drives multi-select deletion of watch history on a RecyclerView. A long press on an item enters
 * editor state and selects that item. The header offers select-all and finish, and the bottom view
 * opens a confirm dialog. Selection lives in the shared HistoryModel singleton, while this class
 * keeps its own mState and mSelectedAll flags in step with it and redraws the adapter after each
 * change. Confirming ends editor state and asks the model to delete up to MAX_DELETE_COUNT
 * selected ids, after which deleteSuccess or deleteFailed tidies the model and views.
 */
package com.nornedex.comics.bookshelf.History;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.R;
import com.nornedex.comics.bookshelf.History.ui.WatchHistoryListAdapter;
import com.nornedex.comics.bookshelf.RecyclerViewClickListener;
import com.nornedex.comics.pojo.Comic;
import com.nornedex.comics.utils.ToastUtil;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;
import com.nornedex.comics.widget.dialog.MultiDeleteDialog;

import java.util.LinkedHashMap;
import java.util.List;

public class MultiHistoryAction implements View.OnClickListener, MultiDeleteDialog.OnDialogClickListener, WatchHistoryListAdapter.OnItemSelectChanged {

    /**
     * Defaults to 0, which matches neither SATTE_NONE nor SATTE_EDITOR, so isEditorState is false
     * until a long press sets SATTE_EDITOR.
     */
    private int mState;

    /**
     * The header must contain tv_selected_all, tv_selected_complete and tv_selected_title,
     * otherwise findViewById returns null and the calls below throw NullPointerException; the
     * bottom view is matched against history_tv_delete in onClick.
     */
    public MultiHistoryAction(Context context, RecyclerView watchlistView, TextView bottomView, RelativeLayout selectedHeader, WatchHistoryListAdapter adapter) {
        this.mDeleteView = bottomView;
        this.mSelectedHeader = selectedHeader;
        this.mAdapter = adapter;
        this.mWatchlistView = watchlistView;
        mContext = context;
        mModel = HistoryModel.getInstance();
        mSelectedAll = false;
        View rightView = selectedHeader.findViewById(R.id.tv_selected_all);
        rightView.setOnClickListener(this);
        View completeView = selectedHeader.findViewById(R.id.tv_selected_complete);
        completeView.setOnClickListener(this);
        TextView titleView = (TextView) selectedHeader.findViewById(R.id.tv_selected_title);
        titleView.setText("整理历史");
        bottomView.setOnClickListener(this);
        addLongClickListener();
    }

    public static final int SATTE_NONE = -1;
    public static final int SATTE_EDITOR = 1;
    /**
     * Cap on ids sent in one delete: showDialog shows a different message when the selection is
     * larger, and deleteSelectedHistory sends only the first 100.
     */
    public static final int MAX_DELETE_COUNT = 100;
    private TextView mDeleteView;
    private RelativeLayout mSelectedHeader;
    private WatchHistoryListAdapter mAdapter;
    private RecyclerView mWatchlistView;
    private Context mContext;
    private HistoryModel mModel;
    /**
     * Tracks whether every comic is selected; the select-all button flips it, so onItemChange
     * recomputes it after single-item changes to keep the next tap correct.
     */
    private boolean mSelectedAll;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_selected_all:
                // Example: with 3 of 3 comics selected, onItemChange left this true, so the tap
                // flips it to false and batchSelectAll unselects all.
                mSelectedAll = !mSelectedAll;
                batchSelectAll();
                updateDeleteButtonState();
                break;
            case R.id.tv_selected_complete:
                mModel.setWatvhHistoryState(HistoryModel.EVENT_WATCH_HISTORY_STATE_EDIT_COMPLETE);
                // Reuses onBackPress to clear the selection and hide the editor views.
                onBackPress();
                break;
            case R.id.history_tv_delete:
                List<Comic> comics = mModel.getmSelectedComics();
                // With no selection no dialog opens; a toast prompts the user instead.
                if (comics == null || comics.isEmpty()) {
                    ToastUtil.showToast(ComicsApplication.getInstance(), R.string.watch_history_select_tip);
                } else {
                    showDialog();
                }
                break;
        }
    }

    public void showDialog(){
        String content ;
        // Only the message text differs above the cap; the dialog and its onSure path are the
        // same.
        if (mModel.getmSelectedComics().size() > MAX_DELETE_COUNT) {
            content = ComicsApplication.getInstance().getString(R.string.watch_history_delete_max);
        }else {
            content = ComicsApplication.getInstance().getString(R.string.watch_history_delete_tip);
        }
        new MultiDeleteDialog
                .Builder(mContext)
                .setOnClickListener(this)
                .setTitle("删除历史")
                .setContent(content)
                .build()
                .show();
    }

    /**
     * Applies mSelectedAll to the model, then recolors the delete text and redraws every row so
     * each check mark matches the model.
     */
    public synchronized void batchSelectAll() {
        if (mSelectedAll) {
            mModel.selectAll();
        } else {
            mModel.unSelectAll();
        }
        updateDeleteButtonState();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * click ok
     */
    @Override
    public void onSure() {
        //结束编辑状态
        mState = SATTE_NONE;
        mSelectedAll = false;
        mAdapter.setEditorState(false);
        mAdapter.setLongClick(false);
        mAdapter.notifyDataSetChanged();
        // The selected header stays visible here; deleteSuccess hides it along with the bottom
        // view.
        mDeleteView.setVisibility(View.GONE);
        // 本地删除
        deleteSelectedHistory();
    }

    /**
     * click cancel button
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onItemChange() {
        // Example: 5 selected of 5 loaded comics gives true; unselecting one gives 4 of 5 and
        // false.
        mSelectedAll = mModel.getmSelectedComics().size() == mModel.getComics().size();
        updateDeleteButtonState();
    }

    /**
     * 有选中项时删除按钮文字使用选中颜色，否则使用未选中颜色
     */
    private void updateDeleteButtonState() {
        int selectedCount = mModel.getmSelectedComics().size();
        if (selectedCount > 0) {
            mDeleteView.setTextColor(ComicsApplication.getInstance().getResources().getColor(R.color.multi_delete_selected_color));
        } else {
            mDeleteView.setTextColor(ComicsApplication.getInstance().getResources().getColor(R.color.multi_delete_unselected_color));
        }
    }

    private void addLongClickListener() {
        //长按
        mWatchlistView.addOnItemTouchListener(new RecyclerViewClickListener(ComicsApplication.getInstance(), mWatchlistView, new RecyclerViewClickListener.OnItemClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                // Long presses while already editing do nothing.
                if (!isEditorState()) {
                    ComicsStatisticAgent.onEvent("Trace_Longpress_Edit_Show_HX","source","history");
                    mModel.setWatvhHistoryState(HistoryModel.EVENT_WATCH_HISTORY_STATE_EDITOR);
                    mDeleteView.setVisibility(View.VISIBLE);
                    mSelectedHeader.setVisibility(View.VISIBLE);
                    mSelectedAll = false;
                    mModel.mState = HistoryModel.NOT_ALL_STATE;
                    // Model selection state is reset before the pressed comic is added and
                    // flagged, so editing begins from that one item.
                    mModel.resetComicState();
                    // position indexes the model's comic list directly, so adapter rows must map
                    // one to one onto getComics().
                    Comic comic = mModel.getComics().get(position);
                    mModel.addSelectItem(comic);
                    comic.isSelected = true;
                    mState = SATTE_EDITOR;
                    mAdapter.setEditorState(true);
                    mAdapter.setLongClick(true);
                    mAdapter.notifyDataSetChanged();
                    updateDeleteButtonState();
                }
            }
        }));
    }

    /**
     * Leaves mState and the adapter's long-click flag alone; onSure resets those before the delete
     * is sent.
     */
    public void deleteSuccess(){
        mModel.batchRemove();
        mAdapter.setEditorState(false);
        mModel.clearSelectedItems();
        mDeleteView.setVisibility(View.GONE);
        mSelectedHeader.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * After onSure has set SATTE_NONE, onBackPress below only clears mSelectedAll and returns
     * false.
     */
    public void deleteFailed(){
        // 清空选中数据，删除按钮和头部隐藏
        mModel.clearSelectedItems();
        mDeleteView.setVisibility(View.GONE);
        mSelectedHeader.setVisibility(View.GONE);
        mModel.setWatvhHistoryState(HistoryModel.EVENT_WATCH_HISTORY_STATE_EDIT_COMPLETE);
        onBackPress();
    }

    /**
     * 删除历史记录--本地
     */
    private void deleteSelectedHistory() {
        mAdapter.setEditorState(false);
        // 选中数超过MAX_DELETE_COUNT时，只删选中的前MAX_DELETE_COUNT个
        int maxSize = mModel.getmSelectedComics().size();
        final List<Comic> comics = mModel.getmSelectedComics();
        // Example: 150 selected gives deleteSize 100; 40 selected gives 40.
        int deleteSize = maxSize > MAX_DELETE_COUNT ? MAX_DELETE_COUNT : maxSize;
        // An empty selection sends nothing and skips the statistic, which would otherwise read
        // comics.get(0).
        if (deleteSize == 0) {
            return;
        }
        StringBuilder comicIds = new StringBuilder();
        for (int i = 0; i < deleteSize; i++) {
            comicIds.append(comics.get(i).id).append(",");
        }
        if (comicIds.length() > 0) {
            // Ids are joined as "a,b,c," and the trailing comma is dropped here before sending.
            comicIds.deleteCharAt(comicIds.length() - 1);
            mModel.deleteHistory(comicIds.toString());
        }

        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Reports the full selection size, for example 150, even when only 100 ids were sent.
        map.put("item","" + comics.size());
        map.put("content",comics.get(0).title);
        ComicsStatisticAgent.onEvent("Trace_History_Longpress_Delete_HX",map);
    }

    public boolean isEditorState() {
        return mState == SATTE_EDITOR;
    }

    /**
     * Returns true only when editor state was active and has now been left; mSelectedAll is
     * cleared in both cases.
     */
    public boolean onBackPress() {
        mSelectedAll = false;
        if (isEditorState()) {
            mModel.resetSelectState();
            mModel.clearSelectedItems();
            mAdapter.setEditorState(false);
            mAdapter.setLongClick(false);
            mAdapter.notifyDataSetChanged();
            mDeleteView.setVisibility(View.GONE);
            mSelectedHeader.setVisibility(View.GONE);
            mState = SATTE_NONE;
            return true;
        }
        return false;
    }
}
