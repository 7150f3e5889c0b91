/*
 * Shows the plugin list as a ListView with a font entry header and one row per plugin, and starts
 * or resumes plugin downloads when opened. onCreate builds the header and adapter first;
 * checkPluginDownloads then loads the plugin row from the intent or SlideManager, fills the
 * adapter, and for each key in downloadKeys either registers an archive already on disk as a
 * state-4 task, starts a fresh download, or restarts an existing task. Each row's
 * PluginItemViewHolder looks up the task for its download path in DownloadManager. It combines
 * that task's state, whether the plugin is installed and the stored versions into a status code
 * for the status view. onTaskUpdate, onItemCancel and onItemUninstall react to download events and
 * row actions by refreshing or changing those same DownloadManager tasks.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.EntranceLauncher;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Slide.PluginItem;
import com.torbedor.iReader.Slide.PluginSlideRow;
import com.torbedor.iReader.Slide.SlideManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.fileDownload.DownloadManager;
import com.torbedor.iReader.fileDownload.DownloadResult;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginInstaller;
import com.torbedor.iReader.plugin.PluginOffice;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.point.PointRecord;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LocaleUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import util.OfficeHelper;
import util.NumberUtil;

import java.io.File;
import java.util.ArrayList;

public class ActivityPluginMain extends ActivityPluginBase {
	/**
	 * Preference key for the last stored PDF plugin version, read in resolveStatusCode and written
	 * by saveVersion; unlike the other two keys it is public.
	 */
	public static final String PDF_PLUG_VERSION_KEY = "pdf_new_plug_version";
	private static final String DICT_PLUG_VERSION_KEY = "dict_plug_version";
	private static final String TTS_PLUG_VERSION_KEY = "tts_plug_version";

	/**
	 * Created in initHeaderViews; onResume and onItemCancel use it, so it must exist before they
	 * run, which onCreate ensures.
	 */
	PluginListAdapter adapter;

	public ActivityPluginMain() {
	}

	@Override
	protected void onCreate(Bundle savedInstancedState) {
		// initHeaderViews must run before checkPluginDownloads, because the latter fills the
		// adapter the former creates.
		super.onCreate(savedInstancedState);
		initHeaderViews();
		checkPluginDownloads();
	}

	private void initHeaderViews() {
		Context context = getApplicationContext();
		// 10 dp converted to pixels gives the height of each of the two spacer views around the
		// font header.
		int paddingTop = Util.dipToPixel(context, 10);

		Util.setContentDesc(titleBar.getLeftIconView(), "back_button");

		// 字体
		View head = View.inflate(context, R.layout.plugin_center_head, null);
		head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onFontButtonClick(v);
			}
		});
		((TextView) head.findViewById(R.id.plugin_tv))
				.setText(R.string.title_font);
		((ImageView) head.findViewById(R.id.plugin_iv))
				.setImageResource(R.drawable.plugin_font_icon);
		Util.setContentDesc(head, "font_button");

		View topSpacer = new View(getApplicationContext());
		topSpacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				paddingTop));
		View bottomSpacer = new View(getApplicationContext());
		bottomSpacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				paddingTop));

		// Headers are added before setAdapter and appear in this order above the plugin rows: top
		// spacer, font entry, bottom spacer.
		listView.addHeaderView(topSpacer);
		listView.addHeaderView(head);
		listView.addHeaderView(bottomSpacer);
		adapter = new PluginListAdapter();
		listView.setAdapter(adapter);
	}

	private void onFontButtonClick(View v) {
		EntranceLauncher.startFontActivity(this, null, 0);
	}

	private void checkPluginDownloads() {
		Intent intent = this.getIntent();

		PluginSlideRow pluginRow;
		// A PluginSlideRow passed in the intent under this exact key takes precedence over the one
		// held by SlideManager.
		if (intent != null && intent.hasExtra("SliedeRow")) {
			pluginRow = (PluginSlideRow) intent.getSerializableExtra("SliedeRow");
		} else {
			pluginRow = SlideManager.getInstance().getPluginRow();
		}

		// Without a plugin row there is nothing to show, so the activity closes.
		if (pluginRow == null) {
			finish();
			return;
		}

		setPageTitle(APP.getString(R.string.home_found_plugin));

		// For language tags not starting with "zh-", the first plugin_tts entry is removed from
		// the row's own list before it reaches the adapter; the break stops after one removal, so
		// no index is skipped after remove.
		if (!LocaleUtil.getLanguage().startsWith("zh-")) {
			for (int i = 0; i < pluginRow.plugins.size(); i++) {
				if ("plugin_tts"
						.equalsIgnoreCase(pluginRow.plugins.get(i).pluginId)) {
					pluginRow.plugins.remove(i);
					break;
				}
			}
		}

		adapter.setItems(pluginRow.plugins);
		adapter.notifyDataSetChanged();

		// A null downloadKeys counts as empty. Each key is compared with the full download path of
		// every listed plugin to find the item it belongs to.
		int len = null == downloadKeys ? 0 : downloadKeys.length;
		for (int i = 0; i < len; i++) {
			final String key = downloadKeys[i];
			// find the list item whose download path is this key
			PluginItem matched = null;
			// This is the adapter's count, so header views are not included and j indexes the
			// plugin items directly.
			int count = adapter.getCount();
			for (int j = 0; j < count; j++) {
				PluginItem candidate = adapter.items.get(j);
				if (FileDownloadConfig.getDownloadFullPath(candidate.pluginId).equals(key)) {
					matched = candidate;
					break;
				}
			}
			final PluginItem item = matched;
			if (null == item)
				return;

			// A null task means DownloadManager does not know this path.
			DownloadTask task = DownloadManager.getInstance().getTask(key);
			if (task == null) // 不在列表中
			{
				try {
					// The name after the last separator locates an older-version zip, which is
					// moved to the current path if only the old one exists. With no separator,
					// lastIndexOf gives -1 and substring(0) keeps the whole key.
					String pathFileName = key.substring(key.lastIndexOf(File.separator) + 1);
					if (!FILE.isExist(key) && FILE.isExist(PluginUtil.getOldVersionZipPath(pathFileName)))
						FILE.rename(PluginUtil.getOldVersionZipPath(pathFileName), key);
				} catch (IndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
				// An archive already at the download path is registered as a task saved with state
				// 4 instead of being downloaded again.
				if (FILE.isExist(FileDownloadConfig.getDownloadFullPath(item.pluginId))) {
					task = buildDownloadTask(item);
					if (task != null) {
						task.downloadInfo.state = 4;
						DownloadManager.getInstance().saveTaskState(task, 4);
					}
				} else {
					// With no network, a toast is shown and the method returns at once.
					int netType = DeviceInfor.getNetType(APP.getAppContext());
					if (Device.NET_NONE == netType) {
						APP.showToast(APP.getString(R.string.tip_net_error));
						return;
					}
					// The TTS plugin on a non-Wi-Fi network asks first; the download starts only
					// when the pressed button is not 2 and the dialog passes true as data.
					if (netType != Device.NET_WIFI
							&& "plugin_tts"
							.equalsIgnoreCase(item.pluginId)) {
						APP.showDialog_custom(
								getString(R.string.tanks_tip),
								getString(R.string.tts_down_mobile_net_tip),
								R.array.alert_btn_d,
								(selectButton, data, tag, extra) -> {
									if (selectButton == 2)
										return;
									boolean isContinue = (Boolean) data;
									if (isContinue) {
										buildDownloadTask(item);
										DownloadManager.getInstance().startTask(key);
									}
								}, false, null);

						return;
					}

					// buildDownloadTask saves the task in DownloadManager, so startTask can find
					// it under the same key.
					buildDownloadTask(item);
					DownloadManager.getInstance().startTask(key);
					if ("plugin_tts"
							.equalsIgnoreCase(item.pluginId)) {
						APP.showToast(R.string.tts_download_wait_tip);
					}
				}
			} else {
				// An existing task is rebuilt when its state is 0, or when its state is 4 and the
				// plugin reports an update against the newest known version. The old task is
				// removed with true, and the new one is started only if saving it succeeded.
				AbsPlugin plugin = PluginFactory.createPlugin(task.pluginName);
				if (task.downloadInfo.state == 0
						|| ((task.downloadInfo.state == 4)
								&& plugin != null &&
								plugin
										.hasUpdate(PluginUtil
												.getPluginNewestVersion(task.pluginName)))
				) {
					{
						DownloadManager.getInstance().removeTask(key, true);
						task = buildDownloadTask(item);
						if (null != task)
							DownloadManager.getInstance().startTask(key);
					}
				}
			}
		}
	}

	/**
	 * Parses item.version as a double; a non-numeric value throws NumberFormatException, which is
	 * caught below, so null is returned and no task is saved. For example, "1.5" gives 1.5. The
	 * task uses file type 17 with the plugin's full download path as its key, and the method
	 * returns the task inside DownloadManager's result, or null when saveTask returns none.
	 */
	private DownloadTask buildDownloadTask(PluginItem item) {
		try {
			final double version = Double.parseDouble(item.version);
			DownloadTask task = new DownloadTask(17,
					FileDownloadConfig.getDownloadFullPath(item.pluginId), 0, item.downloadUrl, item.iconUrl,
					item.pluginId, "", item.fileSize, item.description, "", version, item.name, true, null);
			task.description = item.description;
			DownloadResult dr = DownloadManager.getInstance().saveTask(task);
			if (dr != null)
				return dr.task;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinding every row re-reads task states, which may have changed while the activity was
		// paused.
		adapter.notifyDataSetChanged();
        BEvent.gaSendScreen("ActivityPluginMain");
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * Keeps the plugin list by reference: setItems does not copy it, so this adapter and the
	 * plugin row share one list.
	 */
	class PluginListAdapter extends BaseAdapter {

		private ArrayList<PluginItem> items;

		private PluginListAdapter() {
		}

		private void setItems(ArrayList<PluginItem> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			PluginItemViewHolder holder = null;
			// A recycled row reuses the holder stored as its tag; a new row inflates the layout
			// and gets a holder whose listeners stay attached to the view.
			if (view == null) {
				view = View.inflate(getApplicationContext(),
						R.layout.download_list_status_item_layout1, null);
				holder = new PluginItemViewHolder();
				holder.bindViews(view);
				view.setTag(holder);
			} else {
				holder = (PluginItemViewHolder) view.getTag();
			}
			holder.bindItem((PluginItem) getItem(position));
			return view;
		}

	}

	public class PluginItemViewHolder {
		public PluginItem item;
		String pluginKey;
		ImageView iconView;
		private TextView nameView;
		private UIDownloadStatuTextView statusView;

		/**
		 * Each holder has its own listeners, created once; they receive the holder, so they act on
		 * whatever item it currently shows.
		 */
		private View.OnClickListener clickListener = new PluginItemClickListener(this);
		private View.OnLongClickListener longClickListener = new PluginItemLongClickListener(this);

		private void bindViews(View view) {
			iconView = view.findViewById(R.id.download_item_Icon);
			nameView = view.findViewById(R.id.download_item_Name);
			statusView = view
					.findViewById(R.id.download_item_Status);
			statusView.init();
			statusView.setOnClickListener(clickListener);
			view.setOnClickListener(clickListener);
			view.setOnLongClickListener(longClickListener);
		}

		/**
		 * A null item keeps the previously bound item and key, which the lines below then use, so
		 * a holder must have been bound once before.
		 */
		private void bindItem(PluginItem newItem) {
			if (newItem != null) {
				this.item = newItem;
				pluginKey = FileDownloadConfig.getDownloadFullPath(item.pluginId);
			}
			// Known plugin ids map to bundled icons and any other id to module_lack. The bitmap is
			// cleared and the icon set as background; VolleyLoader then loads iconUrl, cached
			// under the plugin's icon path, into CoverLoadListener.
			int iconId;
			if(item.pluginId.equalsIgnoreCase(
					"pluginwebdiff_pdf")){
				iconId = R.drawable.module_pdf;
			}else if(item.pluginId.equalsIgnoreCase(
					"plugin_tts")){
				iconId = R.drawable.module_tts;
			}else if(item.pluginId.equalsIgnoreCase(
					"plugin_dict")){
				iconId = R.drawable.module_dict;
			}else if(item.pluginId.equalsIgnoreCase(
					"plugin_office")){
				iconId = R.drawable.module_office;
			}else{
				iconId = R.drawable.module_lack;
			}
			iconView.setImageBitmap(null);
			iconView.setBackgroundResource(iconId);
			nameView.setText(this.item.name);
			VolleyLoader.getInstance().get(item.iconUrl,
					FileDownloadConfig.getIconCachePath(item.pluginId),
					new CoverLoadListener(this));
			updateStatus(DownloadManager.getInstance().getTask(pluginKey));
		}

		private void refreshStatus() {
			updateStatus(DownloadManager.getInstance().getTask(pluginKey));
		}

		/**
		 * Without a task, an old-version zip is moved to the current path. An installed plugin or
		 * an archive on disk then gets a task saved with state 4, so the row still shows a status.
		 */
		private void updateStatus(DownloadTask task) {
			if (task == null) {
				if (!FILE.isExist(pluginKey) && FILE.isExist(PluginUtil.getOldVersionZipPath(item.pluginId)))
					FILE.rename(PluginUtil.getOldVersionZipPath(item.pluginId), pluginKey);
				if (PluginFactory.createPlugin(item.pluginId).isInstall(0, false)
						||
                        FILE.isExist(pluginKey)) {
					task = buildDownloadTask(item);
					if (task != null) {
						task.downloadInfo.state = 4;
						DownloadManager.getInstance().saveTaskState(task,
								4);
					}
				}
			}
			// Without a task the row shows state 0 at 0 percent.
			int state = 0;
			double perc = 0;
			if (task != null) {
				perc = NumberUtil.getPercent(task.downloadInfo.downloadedSize, task.downloadInfo.totalSize);
				state = task.downloadInfo.state;
				// States 4 and 5 are recomputed by resolveStatusCode; all other states pass
				// through as stored.
				switch (state) {
					case 4:
					case 5:
						state = resolveStatusCode(task);
						break;
					default:
						break;
				}

				// An installed plugin of TYPE_APP overrides any state computed above with 6.
				AbsPlugin plugin = PluginFactory.createPlugin(item.pluginId);
				if (plugin.getType() == PluginOffice.TYPE_APP &&
						plugin.isInstall(0, false)) {
					state = 6;
				}
			}
			statusView.setStatus(state, perc, false);
		}

		/**
		 * Turns a task into a row status. The listed version stays -1 when empty or not numeric.
		 * If the plugin reports an update against it, the result is 5 while installing and
		 * otherwise 7. Without an update: 6 if installed, 4 for a TYPE_APP archive on disk, 5
		 * after starting the install of any other archive on disk, and otherwise the task is reset
		 * and the row redrawn before returning 0. An invalid task or a null plugin gives 0.
		 */
		private int resolveStatusCode(DownloadTask task) {
			double version = -1;
			try {
				if (!TextUtils.isEmpty(item.version)) {
					version = Double.parseDouble(item.version);
				}
			} catch (NumberFormatException e) {
			}
			if (task != null && task.isValid()) {
				AbsPlugin plugin = PluginFactory.createPlugin(task.pluginName);
				if (plugin != null) {
					if (plugin.hasUpdate(version)) {
						markTaskReady(task);
						boolean isInstalling = PluginInstaller.getInstance()
								.isInstalling(plugin);
						if (isInstalling) {
							return 5;
						} else {
							// The stored version stays 0 for plugins other than pdf, dict and tts.
							// For example, stored 2.0 with listed 2.1 sets status 0 and, for the
							// PDF plugin, flags a PDF update in SlideManager; stored 2.1 gives -1.
							float oldversion = 0;
							if (task.pluginName
									.equalsIgnoreCase("pluginwebdiff_pdf")) {
								oldversion = SPHelperTemp.getInstance()
										.getFloat(PDF_PLUG_VERSION_KEY, 0);
							} else if (task.pluginName
									.equalsIgnoreCase("plugin_dict")) {
								oldversion = SPHelperTemp.getInstance()
										.getFloat(DICT_PLUG_VERSION_KEY, 0);
							} else if (task.pluginName
									.equalsIgnoreCase("plugin_tts")) {
								oldversion = SPHelperTemp.getInstance()
										.getFloat(TTS_PLUG_VERSION_KEY, 0);
							}
							PointRecord pr = new PointRecord();
							// compare with the version last stored for this plugin
							if (oldversion < (float) version) {
								pr.status = 0;
								if ("pluginwebdiff_pdf"
										.equalsIgnoreCase(item.pluginId)){
									SlideManager.getInstance().setPdfUpdate(true);
								}
							} else {
								pr.status = -1;
							}
							return 7;
						}
					} else {
						if ("pluginwebdiff_pdf"
								.equalsIgnoreCase(item.pluginId)) {
							SlideManager.getInstance().setPdfUpdate(false);
						}

						if (plugin.isInstall(0, false)) {
							markTaskReady(task);
							return 6;
						}
						if (FILE.isExist(FileDownloadConfig
								.getDownloadFullPath(task.pluginName))) {
							if (plugin.getType() == PluginOffice.TYPE_APP) {
								return 4;
							} else {
								PluginInstaller.getInstance().install(plugin,
										task);
								return 5;
							}
						}
						// reset clears the download info and updateStatus repaints the row; the
						// caller then uses the 0 returned here.
						task.downloadInfo.reset();
						updateStatus(task);
						return 0;
					}
				}
			}
			return 0;
		}

		/**
		 * Saves only when the state actually changes, so repeated binds do not rewrite an
		 * unchanged task.
		 */
		private void markTaskReady(DownloadTask task) {
			if (task != null && task.downloadInfo.state != 4) {
				task.downloadInfo.state = 4;
				DownloadManager.getInstance().saveTask(task);
			}
		}

		/**
		 * Writes the version as a float under the matching key and ignores ids other than the
		 * three known ones; resolveStatusCode reads these values back.
		 */
		final void saveVersion(String pluginContentName, double version) {
			if ("pluginwebdiff_pdf"
					.equalsIgnoreCase(pluginContentName)) {
				SPHelperTemp.getInstance().setFloat(
						PDF_PLUG_VERSION_KEY, (float) version);
			} else if ("plugin_dict"
					.equalsIgnoreCase(pluginContentName)) {
				SPHelperTemp.getInstance().setFloat(
						DICT_PLUG_VERSION_KEY, (float) version);
			} else if ("plugin_tts"
					.equalsIgnoreCase(pluginContentName)) {
				SPHelperTemp.getInstance().setFloat(
						TTS_PLUG_VERSION_KEY, (float) version);
			}
		}

		/**
		 * plugin_office is handed to OfficeHelper instead of being downloaded. Any other plugin
		 * needs a saved task and an existing plugin directory before startTask runs with the
		 * task's file path; otherwise a folder-creation failure toast appears.
		 */
		final void onDownloadClick() {
			if (item.pluginId.equals("plugin_office")) {
				OfficeHelper.install(PluginOffice.OFFICE_APP);
			} else {
				DownloadTask task = buildDownloadTask(item);
				if (task != null && ensurePluginDir(task.pluginName)) {
					if (task != null) {
						DownloadManager.getInstance()
								.startTask(task.getFilePath());
					}
					BEvent.event("down_plugin", item.name);
					if("plugin_tts".equalsIgnoreCase(task.pluginName)){
						BEvent.gaEvent("ActivityPluginMain", "button_press"
								, "TTS_click_download",null);
						APP.showToast(R.string.tts_download_wait_tip);
					}
				} else {
					APP.showToast(R.string.create_folder_fail);
				}
			}
		}

		/**
		 * Checks the directory after creating it, so true means it exists now, whether it was just
		 * created or already there; an empty name fails at once.
		 */
		private boolean ensurePluginDir(String keyName) {
			if (TextUtils.isEmpty(keyName)) {
				return false;
			}
			String pluginDirPath = PluginUtil.getPlugDir(keyName);
			FILE.createDir(pluginDirPath);
			if (!FILE.isDirExist(pluginDirPath)) {
				return false;
			}
			return true;
		}
	}

	@Override
	public void onTaskUpdate(DownloadTask dt) {
		// Updates for file types other than 17 are ignored. Only the visible child views are
		// searched, and header views without a tag are skipped; the first holder whose key equals
		// the task's file path is refreshed.
		if (dt != null
				&& dt.fileType != 17)
			return;
		int count = listView.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = listView.getChildAt(i);
			Object tag = view.getTag();
			if (tag == null)
				continue;
			PluginItemViewHolder holder = (PluginItemViewHolder) tag;
			if (holder.item != null && holder.pluginKey.equals(dt.downloadInfo.filePath)) {
				holder.refreshStatus();
				break;
			}
		}
	}

	@Override
	protected void onItemUninstall(View view, DownloadTask task) {
		// Uninstall acts only on tasks of file type 17 in state 4.
		if(task.fileType == 17 &&
				task.downloadInfo.state == 4){
			AbsPlugin plugin = PluginFactory.createPlugin(task.pluginName);
			PluginInstaller.getInstance().unInstall(plugin, task);
			BEvent.event("unload_plugin",task.displayName);
		}
	}

	@Override
	protected void onItemCancel(View view, DownloadTask task) {
		if (task == null)
			return;
		// Cancel acts only in states 0 to 3. For an installed plugin that has an update, the
		// download is stopped and the task is saved back in state 4. For a plugin that is not
		// installed, the task is removed with removeTask using true.
		switch (task.downloadInfo.state) {
		case 0:
		case 1:
		case 2:
		case 3:
			AbsPlugin plugin = PluginFactory.createPlugin(task.pluginName);
			if (plugin.isInstall(0, false)) {
				if (plugin
						.hasUpdate(PluginUtil.getPluginNewestVersion(task.pluginName))) {
					DownloadManager.getInstance().stopTask(
							task.getFilePath());
					task.downloadInfo.state = 4;
					DownloadManager.getInstance().saveTask(task);
				}
			} else {
				DownloadManager.getInstance().removeTask(task.getFilePath(), true);
			}
			BEvent.event("down_plugin_undo", task.displayName);
			adapter.notifyDataSetChanged();
			break;
		}

	};

}
