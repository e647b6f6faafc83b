/*
 * Shows the download queue as a list with a start/pause-all control and an edit mode for choosing
 * rows to delete. refreshTaskStates scans the manager's queue into the canStartAll and canPauseAll
 * flags, and updateButtons then draws the control from them; callers run the two in that order.
 * Row selection lives in selectedFlags, which is indexed like tasks. Row taps and confirmed
 * deletions run as ItemActionTask and DeleteTask on the BackgroundExecutor. Those tasks report
 * back through uiHandler codes that UiMessageCallback handles, while EventBus events, received
 * only between onResume and onPause, trigger refreshData.
 */
package com.weibo.fm.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weibo.fm.R;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.actions.BackgroundExecutor;
import com.weibo.fm.actions.ContentManager;
import com.weibo.fm.actions.ToastUtils;
import com.weibo.fm.data.event.IPlayEvent;
import com.weibo.fm.data.event.SettingRefreshEvent;
import com.weibo.fm.data.event.TimerEvent;
import com.weibo.fm.data.model.DownloadTask;
import com.weibo.fm.data.model.ProgramDownLoadTask;
import com.weibo.fm.data.playlist.SongPlaylist;
import com.weibo.fm.download.DownloadManager;
import com.weibo.fm.download.StateEvent;
import com.weibo.fm.ui.adapter.DownloadAdapter;
import com.weibo.fm.ui.view.CommonDialog;
import com.weibo.fm.ui.view.EmptyLoadingView;
import com.weibo.fm.util.AppPrefs;
import com.weibo.fm.util.CollectionUtils;
import com.weibo.fm.util.DisplayUtils;
import com.weibo.fm.util.NetworkUtils;
import com.weibo.fm.util.ResourceUtils;
import com.weibo.fm.util.SafeHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DownloadFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    // Message codes handled by UiMessageCallback
    static final int MSG_INDIVIDUAL_PAUSE = 2;
    static final int MSG_INDIVIDUAL_START = 3;
    static final int MSG_HAS_HAD_DELETED = 4;
    static final int MSG_SHOW_CANCEL_BUTTON = 5;
    static final int MSG_NO_NETWORK = 6;
    static final int MSG_DOWNLOAD_NET_NOTIFICATION = 7;
    static final int MSG_USE_GPRS = 8;

    private EmptyLoadingView emptyView;
    private ImageView backButton;
    /**
     * These fields are left package-private, as are cancelButton, chooseLayout, uiHandler and
     * downloadManager, so the handler callback and task classes in this package can reach them.
     */
    ImageView deleteButton;
    TextView cancelButton; // 取消按钮

    private LinearLayout pauseOrStartLayout;
    private ImageView pauseOrStartImage;
    private TextView pauseOrStartText;
    private View separatorLine;// 分隔线

    private ListView downloadList;
    LinearLayout chooseLayout;
    private Button selectAllButton;
    private Button commitButton;
    /**
     * A 1dp dark divider. It is added to the list when there are rows, and removed when the list
     * is empty or edit mode starts.
     */
    private View footerView;

    private boolean allStarted = false; // 判定全部下载按钮当前所处的状态
    private boolean editMode = false; // 判定编辑模式
    private boolean allSelected = false; // 判定全部是否选中
    private boolean hasItems = false; // 判定下载列表是否为空
    private boolean canStartAll = true;// 标记有否可以开始的任务
    private boolean canPauseAll = true;// 标记有否可以暂停的任务
    /**
     * True when the last non-empty scan found a task that is neither paused nor failed; after such
     * a scan it is always the inverse of canStartAll.
     */
    private boolean hasStartableTasks = false;
    /**
     * True when the last non-empty scan found a paused or failed task; it is set to the inverse of
     * canPauseAll before the mixed-state override.
     */
    private boolean hasPausableTasks = false;

    private SongPlaylist playList;
    /**
     * A value of 1 means selected and 0 means not; index i refers to tasks.get(i), so the length
     * has to match tasks.size().
     */
    private int[] selectedFlags = null; // 选中标记 判定每一项是否选中
    private DownloadAdapter adapter;
    /**
     * The rows shown in the list, taken from loadAllTasks; selection indices and click positions
     * refer to this list.
     */
    private List<DownloadTask> tasks;
    /**
     * The manager's download queue, taken from getDownloadQueue; only this list feeds the
     * start/pause-all flags.
     */
    private List<DownloadTask> allTasks;
    /**
     * Background runnables send MSG_ codes here, and UiMessageCallback applies them to this
     * fragment.
     */
    SafeHandler uiHandler = new SafeHandler(new UiMessageCallback(this));

    /**
     * Set from WeiboFmApplication in initViews, and may be null there.
     */
    DownloadManager downloadManager;

    public DownloadFragment() {
    }

    /**
     * Recomputes the start/pause-all flags from the queue. With no manager or an empty queue, the
     * flags keep their previous values.
     */
    final void refreshTaskStates() {
        if (downloadManager == null) {
            return;
        }
        allTasks = downloadManager.getDownloadQueue();
        if (CollectionUtils.isNotEmpty(allTasks)) {

            // Stops at the first task that is neither paused nor failed; reaching the end means
            // every task is paused or failed.
            int i;
            for (i = 0; i < allTasks.size(); i++) {
                ProgramDownLoadTask task = (ProgramDownLoadTask) allTasks.get(i);
                if (task.getState() == DownloadTask.STATE_PAUSE
                        || task.getState() == DownloadTask.STATE_ERROR) {
                    continue;
                } else {
                    this.hasStartableTasks = true;
                    break;
                }
            }

            // Example: states [PAUSE, ERROR] run the loop to i = 2, so canStartAll becomes true
            // and hasStartableTasks false.
            canStartAll = i >= allTasks.size();
            hasStartableTasks = !canStartAll;

            // The mirror scan, which stops at the first paused or failed task.
            for (i = 0; i < allTasks.size(); i++) {
                ProgramDownLoadTask task = (ProgramDownLoadTask) allTasks.get(i);

                if (task.getState() == DownloadTask.STATE_PAUSE
                        || task.getState() == DownloadTask.STATE_ERROR) {
                    this.hasPausableTasks = true;
                    break;
                } else {
                    continue;
                }
            }

            // canPauseAll is true only when no task is paused or failed, as with [LOADING,
            // WAITING].
            canPauseAll = i >= allTasks.size();
            hasPausableTasks = !canPauseAll;

            // A mix such as [LOADING, PAUSE] stops both loops early and leaves both flags false,
            // so the control falls back to pause-all.
            if (!canStartAll && !canPauseAll) {
                canPauseAll = true;
            }
        }
    }

    /**
     * Draws the control and records in allStarted which mode is shown. When both flags are true,
     * as with their initial values before any non-empty scan, the pause-all branch runs second and
     * wins.
     */
    final void updateButtons() {
        // 判断是否可以开始全部任务
        if (canStartAll) {
            allStarted = false;
            pauseOrStartImage.setImageResource(R.drawable.start_all_selector);
            pauseOrStartText.setText(ResourceUtils.getString(R.string.start_all));
            // In this branch hasStartableTasks is never true after a non-empty scan, so the
            // manager is marked stopped once every task is paused or failed.
            if (downloadManager != null && !hasStartableTasks) {
                downloadManager.setStopped(true);
            }
        }
        // 判断是否可以暂停全部任务
        if (canPauseAll) {
            allStarted = true;
            pauseOrStartImage.setImageResource(R.drawable.pause_all_selector);
            pauseOrStartText.setText(ResourceUtils.getString(R.string.pause_all));
            // Likewise, the manager is marked refreshing when no task is paused or failed; after
            // the mixed-state override hasPausableTasks is true, so this call is skipped.
            if (downloadManager != null && !hasPausableTasks) {
                downloadManager.setRefreshing(true);
            }
        }

        // The control is visible only with a non-empty queue and rows, outside edit mode;
        // INVISIBLE keeps its space in the layout.
        if (CollectionUtils.isNotEmpty(allTasks) && !editMode
                && CollectionUtils.isNotEmpty(tasks)) {
            pauseOrStartLayout.setVisibility(View.VISIBLE);
        } else {
            pauseOrStartLayout.setVisibility(View.INVISIBLE);
        }
    }

    final void showCancelButton() {
        cancelButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.GONE);
    }

    /**
     * A full reload, run on resume and after every StateEvent, covering the playlist, the button
     * flags, the rows, the selection size and the empty-state views.
     */
    private void refreshData() {
        this.playList = ContentManager.getInstance().getPlaylist(
                1004, -2000L);

        refreshTaskStates();
        updateButtons();

        if (downloadManager != null) {
            allTasks = downloadManager.getDownloadQueue();
            tasks = downloadManager.loadAllTasks();
            adapter.setTasks(tasks);
            int count = (tasks == null) ? 0 : tasks.size();
            // The selection is reset only when an array exists and the row count changed. For
            // example, 5 flags but 4 rows after a deletion give a fresh all-zero array of 4 and
            // clear select-all.
            if (selectedFlags != null && selectedFlags.length != count) {
                selectedFlags = new int[count];
                allSelected = false;
                selectAllButton.setText(ResourceUtils.getString(R.string.select_all));
                adapter.setAllSelected(allSelected);
                adapter.setSelectedFlags(selectedFlags);
            }
            adapter.notifyDataSetChanged();
            hasItems = CollectionUtils.isNotEmpty(tasks);
        }

        // Applies to a null or empty tasks list: the footer is dropped and the empty view shows
        // the "nothing" text.
        if (!CollectionUtils.isNotEmpty(tasks)) {
            this.hasItems = false;
            if (downloadList.getFooterViewsCount() > 0) {
                downloadList.removeFooterView(footerView);
            }
            separatorLine.setVisibility(View.GONE);
            emptyView.setState(10001, ResourceUtils.getString(R.string.nothing));
        } else {
            separatorLine.setVisibility(View.VISIBLE);
            emptyView.setState(10003, "");
            if (downloadList.getFooterViewsCount() <= 0) {
                downloadList.addFooterView(footerView);
            }
        }
    }

    /**
     * Returns true when at least one flag is 1; a null array counts as no selection.
     */
    private boolean hasSelection() {
        if (selectedFlags == null) {
            return false;
        }
        int i = 0;
        for (; i < selectedFlags.length; i++) {
            if (selectedFlags[i] == 1) {
                break;
            }
        }
        return i < selectedFlags.length;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.act_download, null);
    }

    @Override
    protected void initViews() {
        emptyView = (EmptyLoadingView) rootView.findViewById(R.id.empty_view);
        backButton = (ImageView) rootView.findViewById(R.id.back);
        deleteButton = (ImageView) rootView.findViewById(R.id.delete);
        cancelButton = (TextView) rootView.findViewById(R.id.cancel);
        pauseOrStartLayout = (LinearLayout) rootView.findViewById(R.id.pause_or_start_layout);
        pauseOrStartImage = (ImageView) rootView.findViewById(R.id.pause_or_start_img);
        pauseOrStartText = (TextView) rootView.findViewById(R.id.pause_or_start_tx);
        separatorLine = rootView.findViewById(R.id.separator_line);
        downloadList = (ListView) rootView.findViewById(R.id.download_list);
        chooseLayout = (LinearLayout) rootView.findViewById(R.id.choose_layout);
        selectAllButton = (Button) rootView.findViewById(R.id.select_all);
        commitButton = (Button) rootView.findViewById(R.id.commit);

        // Footer
        footerView = new View(getActivity());
        // Builds a 1dp-high row in the dark color to serve as the list footer.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        params.height = (int) DisplayUtils.dpToPx(1.0F);
        footerView.setLayoutParams(params);
        footerView.setBackgroundColor(getResources().getColor(R.color.dark));

        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        pauseOrStartLayout.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        // Without a manager, setup stops here and the list, adapter and playlist are left unset.
        downloadManager = WeiboFmApplication.getDownloadManager();
        if (downloadManager == null) {
            return;
        }

        tasks = downloadManager.loadAllTasks();
        refreshTaskStates();
        updateButtons();

        // selectedFlags is created only for a non-empty list; with no rows it stays null until the
        // delete or select-all click creates it.
        if (CollectionUtils.isNotEmpty(tasks)) {
            this.selectedFlags = new int[tasks.size()];
            hasItems = true;
            if (downloadList.getFooterViewsCount() <= 0) {
                downloadList.addFooterView(footerView);
            }
            separatorLine.setVisibility(View.VISIBLE);
            emptyView.setState(10003, "");
        } else {
            if (downloadList.getFooterViewsCount() > 0) {
                downloadList.removeFooterView(footerView);
            }
            separatorLine.setVisibility(View.GONE);
            hasItems = false;
            emptyView.setState(10001, ResourceUtils.getString(R.string.nothing));
        }

        adapter = new DownloadAdapter(getActivity(), tasks);
        downloadList.setAdapter(adapter);
        downloadList.setOnItemClickListener(this);

        this.playList = ContentManager.getInstance().getPlaylist(
                1004, -2000L);
    }

    @Override
    public String getLabel() {
        return "DownloadFragment";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                this.goBack();
                break;
            }
            case R.id.delete: {
                // Edit mode starts only when the list has rows. It hides the start/pause control,
                // separator and footer, and begins with nothing selected.
                if (hasItems) {
                    editMode = true;
                    pauseOrStartLayout.setVisibility(View.GONE);
                    separatorLine.setVisibility(View.GONE);
                    if (downloadList.getFooterViewsCount() > 0) {
                        downloadList.removeFooterView(footerView);
                    }
                    chooseLayout.setVisibility(View.VISIBLE);

                    selectedFlags = new int[(tasks == null) ? 0 : tasks.size()];

                    cancelButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.GONE);

                    adapter.setEditMode(editMode);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), ResourceUtils.getString(R.string.cannot_delete), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // Leaves edit mode and clears the selection; refreshTaskStates and updateButtons run
            // so that the restored control matches the current queue.
            case R.id.cancel: {
                editMode = false;
                cancelButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
                allSelected = false;
                selectAllButton.setText(ResourceUtils.getString(R.string.select_all));
                refreshTaskStates();
                updateButtons();
                separatorLine.setVisibility(View.VISIBLE);
                chooseLayout.setVisibility(View.GONE);
                if (downloadList.getFooterViewsCount() <= 0) {
                    downloadList.addFooterView(footerView);
                }
                adapter.setEditMode(editMode);
                selectedFlags = new int[(tasks != null) ? tasks.size() : 0];
                adapter.setSelectedFlags(selectedFlags);
                adapter.notifyDataSetChanged();
                break;
            }

            case R.id.pause_or_start_layout: {
                // The checks run in order: first offline, then mobile data without the net-manage
                // preference. Either one shows a toast and leaves the downloads unchanged.
                if (!NetworkUtils.isOnline()) {
                    Toast.makeText(getActivity(), ResourceUtils.getString(R.string.download_no_network), Toast.LENGTH_SHORT).show();
                    break;
                }

                if (!AppPrefs.isNetManage() && NetworkUtils.isMobileConnected()) {
                    Toast.makeText(getActivity(), ResourceUtils.getString(R.string.download_net_notification),
                            Toast.LENGTH_SHORT).show();
                    break;
                }

                // Only Wi-Fi, or mobile data with the preference on, toggles the mode; any other
                // result of these checks makes the click do nothing.
                if (NetworkUtils.isWifiConnected() || (NetworkUtils.isMobileNetwork() && AppPrefs.isNetManage())) {
                    // allStarted holds the mode currently shown, so flipping it picks the shown
                    // action: when pause-all is showing, allStarted is true, becomes false, and
                    // pauseAll runs.
                    allStarted = !allStarted;
                    if (allStarted) {
                        if (NetworkUtils.isMobileConnected() && AppPrefs.isNetManage()) {
                            Toast.makeText(getActivity(), ResourceUtils.getString(R.string.download_use_GPRS), Toast.LENGTH_SHORT).show();
                        }
                        pauseOrStartImage.setImageResource(R.drawable.pause_all_selector);
                        pauseOrStartText.setText(ResourceUtils.getString(R.string.pause_all));
                        adapter.setShowPause(true);
                        adapter.setShowStart(false);
                        if (this.downloadManager != null) {
                            downloadManager.startAll();
                        }

                        ToastUtils.showMessage(ResourceUtils.getString(R.string.download_fragment_start_all));
                    } else {
                        pauseOrStartImage.setImageResource(R.drawable.start_all_selector);
                        pauseOrStartText.setText(ResourceUtils.getString(R.string.start_all));
                        adapter.setShowStart(true);
                        adapter.setShowPause(false);
                        if (this.downloadManager != null) {
                            downloadManager.pauseAll();
                        }

                        ToastUtils.showMessage(ResourceUtils.getString(R.string.download_fragment_pause_all));
                    }
                    // Reloads the rows and recomputes the flags, so updateButtons may redraw the
                    // control from the actual task states rather than the mode just chosen.
                    tasks = downloadManager.loadAllTasks();
                    adapter.notifyDataSetChanged();

                    refreshTaskStates();
                    updateButtons();
                }
                break;
            }
            case R.id.select_all: {
                // Toggles between selecting and clearing every row; the array is created here if
                // edit mode has not made one yet.
                allSelected = !allSelected;
                if (selectedFlags == null) {
                    selectedFlags = new int[(tasks == null) ? 0 : tasks.size()];
                }
                if (allSelected) {
                    for (int i = 0; i < selectedFlags.length; i++) {
                        selectedFlags[i] = 1;
                    }
                    ((Button) v).setText(getString(R.string.unselect_all));
                    commitButton.setBackgroundColor(getResources().getColor(R.color.tab_selected));
                } else {
                    for (int i = 0; i < selectedFlags.length; i++) {
                        selectedFlags[i] = 0;
                    }
                    ((Button) v).setText(getString(R.string.select_all));
                    commitButton.setBackgroundColor(getResources().getColor(R.color.button_unselected));
                }
                adapter.setAllSelected(allSelected);
                adapter.setSelectedFlags(selectedFlags);
                adapter.notifyDataSetChanged();
                break;
            }
            // Collects the tasks whose flag is 1, which relies on selectedFlags and tasks sharing
            // indices.
            case R.id.commit: {
                ArrayList selected = new ArrayList();
                for (int i = 0; i < selectedFlags.length; i++) {
                    if (selectedFlags[i] == 1) {
                        selected.add(tasks.get(i));
                    }
                }

                if (!CollectionUtils.isNotEmpty(selected)) {
                    Toast.makeText(getActivity(), ResourceUtils.getString(R.string.select_nothing), Toast.LENGTH_SHORT).show();
                    break;
                }

                // The delete and cancel buttons are swapped before the dialog opens; cancelling
                // the dialog swaps them back through MSG_SHOW_CANCEL_BUTTON.
                cancelButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
                CommonDialog dialog = new CommonDialog(getActivity(),
                        R.layout.view_dialog);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutsideEnabled(true);
                dialog.getCloseImage().setVisibility(View.GONE);
                dialog.setMessage(ResourceUtils.getString(R.string.delete_some_notice));
                // On confirm, DeleteDialogListener runs the deletion of these tasks as a
                // DeleteTask.
                dialog.setActionListener(new DeleteDialogListener(this, dialog, selected));
                dialog.show();
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name. Every state
     * ends in refreshData, after state 8 leaves edit mode and clears the selection, or state 10
     * shows the event's message.
     */
    public void onEventMainThread(StateEvent event) {
        if (event.state == 8) {
            selectedFlags = new int[(tasks == null) ? 0 : tasks.size()];
            editMode = false;
            allSelected = false;
            adapter.setEditMode(editMode);
            adapter.setSelectedFlags(selectedFlags);
        }

        if (event.state == 10) {
            Toast.makeText(WeiboFmApplication.getContext(), event.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }

        refreshData();
    }

    /**
     * Redraws the rows only for play event state 1001; other states are ignored.
     */
    public void onEventMainThread(IPlayEvent playEvent) {
        if (playEvent.state == 1001) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the end-of-timer event triggers a redraw.
     */
    public void onEventMainThread(TimerEvent event) {
        if (event.state == TimerEvent.END_TIMER) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Position tasks.size() is the footer row, which sits after the last task, and taps on it
        // are ignored.
        if (position != tasks.size()) {
            // In edit mode a tap toggles that row's flag and checkbox, then updates select-all and
            // the commit button color.
            if (adapter.isEditMode()) {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                if (selectedFlags[position] == 1) {
                    selectedFlags[position] = 0;
                    checkBox.setChecked(false);
                } else {
                    selectedFlags[position] = 1;
                    checkBox.setChecked(true);
                }

                // Scans for the first unselected row. Reaching the end, as with [1, 1, 1], means
                // every row is selected.
                int i = 0;
                for (; i < selectedFlags.length; i++) {
                    if (selectedFlags[i] == 0) {
                        break;
                    }
                }

                if (i >= selectedFlags.length) {
                    allSelected = true;
                    selectAllButton.setText(ResourceUtils.getString(R.string.unselect_all));
                } else {
                    allSelected = false;
                    selectAllButton.setText(ResourceUtils.getString(R.string.select_all));
                }

                if (this.hasSelection()) {
                    commitButton.setBackgroundColor(getResources().getColor(R.color.tab_selected));
                } else {
                    commitButton.setBackgroundColor(getResources().getColor(R.color.button_unselected));
                }

                adapter.setAllSelected(allSelected);
                adapter.setSelectedFlags(selectedFlags);
                adapter.notifyDataSetChanged();
            } else {
                // ItemActionTask reads the task's state when it runs, not at the moment of the
                // tap.
                final ProgramDownLoadTask task = (ProgramDownLoadTask) tasks.get(position);
                BackgroundExecutor.getInstance().execute(
                        new ItemActionTask(this, task, position));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Posts SettingRefreshEvent for other subscribers, then stops receiving events until
        // onResume.
        EventBus.getDefault().post(new SettingRefreshEvent());
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers before refreshData, so state changes posted from this point on also trigger a
        // reload.
        EventBus.getDefault().register(this);

        refreshData();
    }
}
