/*
 * Shows a list of regions built from RegionRepository and preselects the one whose code matches
 * the region_code intent extra, or a fixed default code when that extra is empty. Clicks go to
 * RegionItemClickListener, and closing the screen plays a slide-right animation.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import region.RegionBaseAdapter;
import region.RegionInfo;

public class ChooseRegionActivity extends ActivityBase
{
	private ListView regionList;
	private ZYTitleBar titleBar;
	List<RegionInfo> regions;
	private RegionListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_region_layout);
		regionList = findViewById(R.id.region_list);
		titleBar = findViewById(R.id.top_view);
		titleBar.setTitleName(R.string.region_title);
		// Must run before the adapter is built, since it fills regions.
		loadRegions();
		adapter = new RegionListAdapter(this, regions);
		regionList.setAdapter(adapter);
		regionList.setOnItemClickListener(new RegionItemClickListener(this));
		String defaultRegion = getIntent().getStringExtra("region_code");
		if(TextUtils.isEmpty(defaultRegion)){
			// Fallback used when the caller passes no code.
			defaultRegion = "+886";	
		}
		// Selects the first region whose code equals the wanted one; with no match, nothing is
		// preselected.
		for (int i = 0; i < regions.size(); i++){
            if (regions.get(i).getCode().equals(defaultRegion)){
                adapter.setSelectedPosition(i);
                break;
            }
        }
	}
	
	/**
	 * Creates one RegionInfo per map key, with the key as its code and the entry's name; list
	 * order follows the map's key iteration order.
	 */
	private void loadRegions(){
        Map<String, RegionEntry> map = RegionRepository.getRegions();
        regions = new ArrayList<RegionInfo>();
        for(String key : map.keySet()){
            RegionInfo info = new RegionInfo();
            info.setCode(key);
            info.setName(map.get(key).getName());
            regions.add(info);
        }

    }
	
	@Override
	protected void onResume()
	{
		super.onResume();
		BEvent.gaSendScreen("ChooseRegionActivity");
	}
	
	@Override
	public void finish(){
		super.finish();
		// Called right after super.finish() so this animation replaces the default exit
		// transition.
		Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
		
	}
	private static class RegionListAdapter extends RegionBaseAdapter
    {

        public RegionListAdapter(Context context, List<RegionInfo> infos)
        {
            super(context, infos);
        }
    }
}
