/*
 * A search box with a clear button that reports queries to an OnSearchListener. A query is
 * reported when the keyboard's search action is pressed, when setQuery is called, or after a pause
 * in typing if search-while-typing is on. Each text change cancels any pending delayed search
 * before afterTextChanged may schedule a new one, so only the last edit in a burst fires.
 * callOnSearchWhileTyping is set before every run and tells the listener which path produced the
 * call.
 */
package com.evdenix.my.utils.ui;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdenix.my.R;

public class SearchView extends FrameLayout
{

	public interface OnSearchListener
	{
		/**
		 * wasTyping is true only for searches fired by the typing delay.
		 */
		void search(String query, boolean wasTyping);
	}

	private EditText searchText;
	private View searchClear;
	private OnSearchListener onSearchListener = null;
	private boolean hideKeyboardOnClear = true;
	private boolean searchWhileTyping = false;
	/**
	 * Pause in milliseconds between the last keystroke and the delayed search.
	 */
	private int searchWhileTypingDelay = 500;
	/**
	 * With the default 0, even clearing the text by typing schedules a search for the empty query.
	 */
	private int searchWhileTypingMinChars = 0;
	/**
	 * Non-null only while a delayed search is pending. It is created anew for each scheduled
	 * search.
	 */
	private Handler searchWhileTypingHandler = null;
	private boolean callOnSearchWhileTyping = false;

	private final Runnable callOnSearchListener = new Runnable()
	{
		public void run()
		{
			// Cancels any pending delayed run, so a direct call is not followed by a second search
			// later.
			if (searchWhileTypingHandler != null)
			{
				searchWhileTypingHandler.removeCallbacks(callOnSearchListener);
				searchWhileTypingHandler = null;
			}

			if (onSearchListener != null) onSearchListener.search(getQuery(), callOnSearchWhileTyping);
		}
	};

	public SearchView(Context context)
	{
		this(context, null);
	}

	public SearchView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public SearchView(final Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		inflate(context, R.layout.view_search, this);

		searchText = findViewById(R.id.search_text);
		searchClear = findViewById(R.id.search_clear);

		searchClear.setOnClickListener(
				new OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// setQuery("") searches at once with the empty query.
						setQuery("");
						if (hideKeyboardOnClear)
						{
							InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
						}
					}
				}
		);

		searchText.addTextChangedListener(
				new TextWatcher()
				{
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count)
					{
						// Runs on every edit, before afterTextChanged decides whether to
						// reschedule.
						if (searchWhileTypingHandler != null)
						{
							searchWhileTypingHandler.removeCallbacks(callOnSearchListener);
							searchWhileTypingHandler = null;
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after)
					{
					}

					@Override
					public void afterTextChanged(Editable s)
					{
						String query = getQuery();

						// With minChars 3 and a 500 ms delay, typing "ab" schedules nothing, while
						// "abc" searches 500 ms after the last keystroke.
						if (searchWhileTyping && query.length() >= searchWhileTypingMinChars)
						{
							callOnSearchWhileTyping = true;
							searchWhileTypingHandler = new Handler();
							searchWhileTypingHandler.postDelayed(callOnSearchListener, searchWhileTypingDelay);
						}

						// The clear button is visible only while there is text.
						ViewUtils.setVisibility(searchClear, query.length() > 0);
					}
				}
		);

		searchText.setOnEditorActionListener(
				new TextView.OnEditorActionListener()
				{
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
					{
						if (actionId == EditorInfo.IME_ACTION_SEARCH)
						{
							callOnSearchWhileTyping = false;
							callOnSearchListener.run();
							// Returning true consumes the search action.
							return true;
						}
						return false;
					}
				}
		);

		// The box starts empty, so the clear button starts hidden.
		ViewUtils.setVisibility(searchClear, false);
		searchText.clearFocus();
	}

	public String getQuery()
	{
		return searchText.getText().toString();
	}

	public void setQuery(String query)
	{
		searchText.setText(query);
		// setText may have just scheduled a delayed search; running now cancels it and searches at
		// once, as a search that was not typed.
		callOnSearchWhileTyping = false;
		callOnSearchListener.run();
	}

	public void setOnSearchListener(OnSearchListener onSearchListener)
	{
		this.onSearchListener = onSearchListener;
	}

	public void setHideKeyboardOnClear(boolean hideKeyboardOnClear)
	{
		this.hideKeyboardOnClear = hideKeyboardOnClear;
	}

	public void setSearchWhileTyping(boolean searchWhileTyping)
	{
		this.searchWhileTyping = searchWhileTyping;
	}

	public void setSearchWhileTypingDelay(int searchWhileTypingDelay)
	{
		this.searchWhileTypingDelay = searchWhileTypingDelay;
	}

	public void setSearchWhileTypingMinChars(int searchWhileTypingMinChars)
	{
		this.searchWhileTypingMinChars = searchWhileTypingMinChars;
	}

}
