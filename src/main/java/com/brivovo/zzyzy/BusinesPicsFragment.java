package com.brivovo.zzyzy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.brivovo.zzyzy.adapter.BusinessPicsGridViewAdapter;
import com.brivovo.zzyzy.bean.Business;
import com.brivovo.zzyzy.bean.BusinessPics;

import java.util.ArrayList;

public class BusinesPicsFragment extends Fragment {
	private ArrayList<BusinessPics> list = null;
	private Business business;
	private GridView business_pics_GridView;
	private BusinessPicsGridViewAdapter myAdapter;
	
	private Handler handler;
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.business_pics_fragment, null);
		
		//初始化handler
		handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				//加载异常
				if(msg.what==0){
					Toast.makeText(getActivity(), "图集数据加载异常！", Toast.LENGTH_SHORT).show();
				}
				//加载成功！
				else if(msg.what==1){
					myAdapter.notifyDataSetChanged();
				}
				
				return true;
			}
		});
		
		// setBundle must have been called before the fragment is added, with a Serializable Business
		// stored under "business". It is kept as the arguments, so a recreated fragment has it.
		business = (Business) getArguments().getSerializable("business");
		//初始化
		if(business.getPicList()==null){
			list = new ArrayList<BusinessPics>();
			
		}else{
			list = business.getPicList();
		}
		
		business_pics_GridView = (GridView) view.findViewById(R.id.business_pics_GridView);
		myAdapter = new BusinessPicsGridViewAdapter(this, list);
		business_pics_GridView.setAdapter(myAdapter);
		
		return view;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	/**
	 * Must be called before the fragment is added; onCreateView reads this bundle from the arguments.
	 */
	public void setBundle(Bundle bundle) {
		setArguments(bundle);
	}
}
