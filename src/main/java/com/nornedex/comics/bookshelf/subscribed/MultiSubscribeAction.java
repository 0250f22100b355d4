/*
 * Coordinates edit mode between the RecyclerView, its adapter, the header and bottom bars, and the
 * shared SubscribedModel. A long press on a comic row switches to editor state, clears the model's
 * selection and selects the pressed comic; header and bar taps then change the selection or act on
 * it. mState and mSelectedAll are local UI state, while the selected list and each comic's
 * isSelected flag sit in the model. Deleting happens in two steps: onSure sends the ids, and the
 * host later calls deleteSuccess or deleteFailed.
 */
package com.nornedex.comics.bookshelf.subscribed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.R;
import com.nornedex.comics.bookshelf.RecyclerViewClickListener;
import com.nornedex.comics.bookshelf.subscribed.model.SubscribedModel;
import com.nornedex.comics.bookshelf.subscribed.ui.adapter.SubscribedListAdapter;
import com.nornedex.comics.pojo.Comic;
import com.nornedex.comics.utils.ToastUtil;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;
import com.nornedex.comics.widget.dialog.MultiDeleteDialog;

import java.util.List;

/**
 * Runs the edit mode of the subscribed grid, as MultiHistoryAction does for the history list. A
 * long press enters editing, the header selects all or leaves, and the bottom bar cancels the
 * selected subscriptions (after a confirmation dialog) or moves the one selected comic to the top.
 * The selection itself lives in the SubscribedModel singleton.
 */
public class MultiSubscribeAction implements View.OnClickListener, MultiDeleteDialog.OnDialogClickListener, SubscribedListAdapter.OnItemSelectChanged {

    /**
     * Values of mState; the field starts at 0, which isEditorState treats like SATTE_NONE.
     */
    public static final int SATTE_NONE = -1;
    public static final int SATTE_EDITOR = 1;

    private int mState;
    private Context mContext;
    private RecyclerView mComicList;
    private RelativeLayout mSelectedHeader;
    private LinearLayout mBottomView;
    private TextView mDeleteView;
    private TextView mMoveTopView;
    private SubscribedListAdapter mAdapter;
    private SubscribedModel mModel;
    /**
     * Decides what the next header tap does; onItemChange recomputes it from the selection count.
     */
    private boolean mSelectedAll;

    public MultiSubscribeAction(Context context, RecyclerView comicList, RelativeLayout selectedHeader, LinearLayout bottomView, SubscribedListAdapter adapter) {
        mContext = context;
        mComicList = comicList;
        mSelectedHeader = selectedHeader;
        mBottomView = bottomView;
        mAdapter = adapter;
        mModel = SubscribedModel.getInstance();
        selectedHeader.findViewById(R.id.tv_selected_all).setOnClickListener(this);
        selectedHeader.findViewById(R.id.tv_selected_complete).setOnClickListener(this);
        TextView titleView = (TextView) selectedHeader.findViewById(R.id.tv_selected_title);
        titleView.setText("整理书架");
        mDeleteView = (TextView) bottomView.findViewById(R.id.subscribed_tv_delete);
        mDeleteView.setOnClickListener(this);
        mMoveTopView = (TextView) bottomView.findViewById(R.id.subscribed_tv_move_top);
        mMoveTopView.setOnClickListener(this);
        addLongClickListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_selected_all:
                // The toggle flips between selecting all and none, then redraws every row because
                // any comic's state may have changed.
                mSelectedAll = !mSelectedAll;
                if (mSelectedAll) {
                    mModel.selectAll();
                } else {
                    mModel.unSelectAll();
                }
                mAdapter.notifyDataSetChanged();
                updateBottomState();
                break;
            case R.id.tv_selected_complete:
                // The model is told editing is complete before onBackPress resets the UI.
                mModel.setSelectedState(SubscribedModel.EVENT_SUBSCRIBE_STATE_EDIT_COMPLETE);
                onBackPress();
                break;
            case R.id.subscribed_tv_delete:
                // An empty selection only shows a tip, so the dialog, and with it onSure, is
                // reached only with at least one comic selected.
                if (mModel.getmSelectedComics().isEmpty()) {
                    ToastUtil.showToast(ComicsApplication.getInstance(), R.string.subscribed_select_tip);
                } else {
                    new MultiDeleteDialog.Builder(mContext)
                            .setOnClickListener(this)
                            .setTitle("取消追漫")
                            .setContent(ComicsApplication.getInstance().getString(R.string.subscribed_delete_tip))
                            .build()
                            .show();
                }
                break;
            case R.id.subscribed_tv_move_top:
                // Only one comic can go to the top at a time.
                if (mModel.getmSelectedComics().size() == 1) {
                    Comic comic = mModel.getmSelectedComics().get(0);
                    // After the model's moveToTop and setTop calls, editing closes and the list is
                    // scrolled to position 0.
                    mModel.moveToTop(comic);
                    mModel.setTop(comic.id);
                    mModel.setSelectedState(SubscribedModel.EVENT_SUBSCRIBE_STATE_EDIT_COMPLETE);
                    onBackPress();
                    mComicList.scrollToPosition(0);
                } else {
                    ToastUtil.showToast(ComicsApplication.getInstance(), R.string.subscribed_move_top_tip);
                }
                break;
        }
    }

    /**
     * Leaves the editing UI but keeps the selection: deleteSuccess() removes exactly those comics
     * once the server has answered.
     */
    @Override
    public void onSure() {
        mState = SATTE_NONE;
        mSelectedAll = false;
        mAdapter.setEditorState(false);
        mAdapter.setLongClick(false);
        mAdapter.notifyDataSetChanged();
        mBottomView.setVisibility(View.GONE);
        // Ids are joined in selection order; the selection is non-empty here, so the
        // trailing-comma removal below always has a character to drop.
        List<Comic> comics = mModel.getmSelectedComics();
        StringBuilder comicIds = new StringBuilder();
        for (Comic comic : comics) {
            comicIds.append(comic.id).append(",");
        }
        // Drops the trailing comma: ids 101 and 103 give "101,103".
        comicIds.deleteCharAt(comicIds.length() - 1);
        // The outcome arrives later through deleteSuccess or deleteFailed.
        mModel.deleteSubscride(comicIds.toString());
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onItemChange() {
        // True only when every comic is selected, e.g. 5 of 5; with 4 of 5 it is false, so the
        // next header tap selects all.
        mSelectedAll = mModel.getmSelectedComics().size() == mModel.getComics().size();
        updateBottomState();
    }

    /**
     * Delete is lit with any selection, move-to-top only with exactly one.
     */
    private void updateBottomState() {
        int selectedCount = mModel.getmSelectedComics().size();
        int selected = ComicsApplication.getInstance().getResources().getColor(R.color.multi_delete_selected_color);
        int unselected = ComicsApplication.getInstance().getResources().getColor(R.color.multi_delete_unselected_color);
        mDeleteView.setTextColor(selectedCount > 0 ? selected : unselected);
        mMoveTopView.setTextColor(selectedCount == 1 ? selected : unselected);
    }

    private void addLongClickListener() {
        // RecyclerViewClickListener only watches touches, so ordinary row taps still reach the
        // rows.
        mComicList.addOnItemTouchListener(new RecyclerViewClickListener(ComicsApplication.getInstance(), mComicList, new RecyclerViewClickListener.OnItemClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                // The footer and loading rows sit past the last comic and are not selectable.
                if (!isEditorState() && position < mModel.getComics().size()) {
                    ComicsStatisticAgent.onEvent("Trace_Longpress_Edit_Show_HX", "source", "subscribe");
                    // The model's state, each comic's flag and the selected list are all reset
                    // before the pressed comic is added, so no earlier selection carries over.
                    mModel.setSelectedState(SubscribedModel.EVENT_SUBSCRIBE_STATE_EDIT);
                    mBottomView.setVisibility(View.VISIBLE);
                    mSelectedHeader.setVisibility(View.VISIBLE);
                    mSelectedAll = false;
                    mModel.mState = SubscribedModel.SELECTED_STATE_NONE;
                    mModel.resetComicState();
                    mModel.clearSelectedItems();
                    Comic comic = mModel.getComics().get(position);
                    mModel.addSelectItem(comic);
                    comic.isSelected = true;
                    mState = SATTE_EDITOR;
                    mAdapter.setEditorState(true);
                    mAdapter.setLongClick(true);
                    mAdapter.notifyDataSetChanged();
                    // With exactly one comic selected, this lights both delete and move-to-top.
                    onItemChange();
                }
            }
        }));
    }

    public void deleteSuccess() {
        // The selection kept by onSure is cleared only after batchRemove; mState was already reset
        // in onSure, so only the adapter and bars change here.
        mModel.batchRemove();
        mAdapter.setEditorState(false);
        mModel.clearSelectedItems();
        mBottomView.setVisibility(View.GONE);
        mSelectedHeader.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Nothing is removed on failure. onBackPress finds mState already SATTE_NONE from onSure, so
     * it only clears mSelectedAll and returns false.
     */
    public void deleteFailed() {
        mModel.clearSelectedItems();
        mBottomView.setVisibility(View.GONE);
        mSelectedHeader.setVisibility(View.GONE);
        mModel.setSelectedState(SubscribedModel.EVENT_SUBSCRIBE_STATE_EDIT_COMPLETE);
        onBackPress();
    }

    public boolean isEditorState() {
        return mState == SATTE_EDITOR;
    }

    /**
     * Returns true when the back press closed editing, so the caller should not handle it.
     */
    public boolean onBackPress() {
        mSelectedAll = false;
        // The reset runs only while editing; otherwise the caller handles the back press itself.
        if (isEditorState()) {
            mModel.resetSelectState();
            mModel.clearSelectedItems();
            mAdapter.setEditorState(false);
            mAdapter.setLongClick(false);
            mAdapter.notifyDataSetChanged();
            mBottomView.setVisibility(View.GONE);
            mSelectedHeader.setVisibility(View.GONE);
            mState = SATTE_NONE;
            return true;
        }
        return false;
    }
}
