/*
 * Hosts a two-page pager: page 1 is the supplied main fragment and page 0 is a BackFragment. The
 * pager starts on page 1, so swiping toward page 0 shows the back page. setFragmentMain must be
 * called before the view is created, because the adapter returns that field for page 1. Back
 * presses go to MyViewPager.doBack, which receives this fragment through setFragment.
 */
package com.drarotro.views.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarotro.R;
import com.drarotro.common.BackHandlerFragment;
import com.drarotro.views.customs.MyFragment;
import com.drarotro.views.customs.MyViewPager;

public class SlideTabs extends MyFragment implements BackHandlerFragment{
	
	public static String TAG = "SlideTabs";

	MyViewPager pager;
	FragmentStatePagerAdapter pagerAdapter;
	boolean needPop;
	boolean animInProgress;
	private Fragment fragmentMain;
	private int position;


	public Fragment getFragmentMain() {
		return fragmentMain;
	}

	public void setFragmentMain(Fragment fragmentMain) {
		this.fragmentMain = fragmentMain;
	}


	/**
	 * Always reports the back press as consumed, after handing it to the pager.
	 */
	@Override
	public boolean backPressed() {
		pager.doBack();
		return true;
	}

	@Override
	public void onCreate(Bundle saved) {
		super.onCreate(saved);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.slide_tabs, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle saved) {
		pager = (MyViewPager) view.findViewById(R.id.slideTabsPager);
		pager.setFragment(SlideTabs.this);
		// The pager is set up before super.onViewCreated runs.
		initPager();
		super.onViewCreated(view, saved);
	}
	
	public void initPager(){
		// Uses the child fragment manager, so both pages live inside this fragment.
		pagerAdapter = new BackStatePagerAdapter(getChildFragmentManager());
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(1);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	
	
	
	private class BackStatePagerAdapter extends FragmentStatePagerAdapter{

		public BackStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 gets a new BackFragment each time. Every other position returns the same
			// fragmentMain instance, which is null if it was never set.
			if(position == 0){
				return new BackFragment();
			}else{

				return fragmentMain;
			}
		}

		@Override
		public int getCount() {
			return 2;
		}

	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
