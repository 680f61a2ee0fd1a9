/*
 * Fetches the hot search tags over HTTP and shows them in a grid, and lets the user search either
 * by tapping a tag or by typing a key and pressing the search button. Either path hides the
 * keyboard and pushes a TitleListSearchFragment with an empty ring list and the chosen key. The
 * views bound in initView are used by initListener and by the text and touch listeners, so
 * initView must run first. A text watcher adds a clear icon while the field has text, and a touch
 * listener empties the field when that icon's area is tapped.
 */
package com.ixdetro.ring.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetro.libary.activity.AbstractFragmentActivity;
import com.ixdetro.libary.http.AsyncHttpClient;
import com.ixdetro.libary.http.JsonHttpResponseHandler;
import com.ixdetro.ring.R;
import com.ixdetro.ring.activity.MainActivity;
import com.ixdetro.ring.adapt.TagSearchGridAdapt;
import com.ixdetro.ring.analysis.SendUtil;
import com.ixdetro.ring.model.Ring;
import com.ixdetro.ring.util.Constant;
import com.ixdetro.ring.util.JsonResolve;

import java.util.ArrayList;

import org.apache.http.Header;

public class SearchFragment extends AbstractRingFragment<MainActivity> {

	protected ImageButton mainLeft;
	protected ImageButton mainRight;
	protected TextView mainTitle;
	private GridView searchGridView ;
	/**
	 * Starts empty and is replaced by the same list given to the adapter, so a grid position
	 * indexes it directly.
	 */
	private ArrayList<String> hottagKeys = new ArrayList<String>();
	private EditText mSearchView;
	private ImageButton searchButton ;
	private TagSearchGridAdapt adapt;
	private Drawable mIconSearchClear;
	
	@Override
	public void initData() {
		// The request goes through the activity's shared client (see getAsyncHttpClient).
		getAsyncHttpClient().get(context,Constant.URL.GET_HOT_SEARCH(),
			new JsonHttpResponseHandler<ArrayList<String>>() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String response, ArrayList<String> datas) {
					// A null or empty result, like a failure, leaves the grid without an adapter,
					// so no tags are shown.
					if (datas!=null&&datas.size()>0)
					{
						adapt = new TagSearchGridAdapt(context, -1,datas);
						hottagKeys = datas;
						searchGridView.setAdapter(adapt);
					}
				}
				@Override
				protected ArrayList<String> parseResponse(String content)
						throws Throwable {
					return JsonResolve.getHotSearch(content);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable,
						String rawJsonData, ArrayList<String> datas) {
				}
		});
	}

	@Override
	public void initView(View v) {
		searchGridView = v.findViewById(R.id.saerchgrid);
		
		mSearchView = v.findViewById(R.id.search_edit);
		
		mIconSearchClear = getResources().getDrawable(R.drawable.search_delete);
		searchButton = v.findViewById(R.id.search_bunnton);
	}

	@Override
	protected void initHeadView(View v) {

		mainLeft = v.findViewById(R.id.main_ib_left);
		mainRight = v.findViewById(R.id.main_ib_right);
		mainTitle = v.findViewById(R.id.main_title);
		mainTitle.setText(R.string.search);
		mainLeft.setImageResource(R.drawable.top_back);

	}

	@Override
	public void initListener() {

		mainLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				hideInputMethod();
				getMainActivity().removeFragment();
			}
		});
		
searchGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				
				hideInputMethod();
				
				// Position indexes hottagKeys, which is the list the adapter shows, so the tapped
				// cell's tag becomes the search key.
				getMainActivity().addFragmentAddStack(TitleListSearchFragment.newInstance(new ArrayList<Ring>(), hottagKeys.get(position)));
				
			}
		});

searchButton.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		
		hideInputMethod();
		
		String key = mSearchView.getText().toString();
		
		// Only a zero-length key is rejected; a key of spaces is not empty and is searched.
		if (TextUtils.isEmpty(key))
		{
			Toast.makeText(context, R.string.search_tip1, Toast.LENGTH_SHORT).show();
		}else{
			getMainActivity().addFragmentAddStack(TitleListSearchFragment.newInstance(new ArrayList<Ring>(), key));
		}
	}
});
		mSearchView.addTextChangedListener(tbxSearch_TextChanged);
		mSearchView.setOnTouchListener(txtSearch_OnTouch);
	}
	private TextWatcher tbxSearch_TextChanged = new TextWatcher() {
		
		// True while the field is empty. The icon is changed only when emptiness flips: typing "a"
		// adds it once, typing "ab" changes nothing, and deleting both letters removes it.
		private boolean isnull = true;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			 		
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(s)) {
				if (!isnull) {
					mSearchView.setCompoundDrawablesWithIntrinsicBounds(null,null, null, null);
					isnull = true;
				}

			} else {
				if (isnull) {
					mSearchView.setCompoundDrawablesWithIntrinsicBounds(null,null, mIconSearchClear, null);
					isnull = false;
				}
			}
		
		}
	};

	private View.OnTouchListener txtSearch_OnTouch = new View.OnTouchListener() {

		@SuppressWarnings("deprecation")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// a tap on the clear icon at the right edge empties the field
			if (event.getAction() == MotionEvent.ACTION_UP
					&& (int) event.getX() > v.getWidth() - 38) {

				// The right-edge test treats the last 38 pixels as the icon: with a width of 400,
				// a release at x greater than 362 counts. With no text there is nothing to clear,
				// and returning false lets the field handle the tap normally.
				if (TextUtils.isEmpty(mSearchView.getText()))
					return false;

				mSearchView.setText("");

				// The up event is forwarded while the input type is TYPE_NULL, so the field
				// handles the tap without asking for the soft keyboard. The saved type is then
				// restored, and returning true consumes the event.
				int inputtype = mSearchView.getInputType();
				mSearchView.setInputType(InputType.TYPE_NULL);
				mSearchView.onTouchEvent(event);
				mSearchView.setInputType(inputtype);
				return true;
			}

			return false;
		}
	};
	@Override
	public AsyncHttpClient getAsyncHttpClient() {
		// Borrows the activity's client rather than creating one; onDestroy passes it to SendUtil
		// as well.
		return getMainActivity().getClient();
	}

	@Override
	public View getRootView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fg_search_ring, container,false);
	}

	@Override
	public String getID() {
		return null;
	}

	@Override
	public AbstractFragmentActivity getMainActivity() {
		return (MainActivity) getActivity();
	}

	@Override
	public String getPageName() {
		return "search";
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void hideInputMethod()
	{
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the search field's window token, so mSearchView must already be bound.
		imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
	}
	
	@Override
	public void onDestroy() {
		// Runs before super.onDestroy while the activity and its client are still reachable.
		SendUtil.sendEvent(context, getAsyncHttpClient());
		super.onDestroy();
	}
}
