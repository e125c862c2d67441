/*
 * Shows the comments on a photo in a refreshable list, with an optional header for the photo's
 * title and description, a field for posting, and a context menu for editing or deleting the
 * user's own comments. The photo arrives as JSON in the fragment arguments. loadComments starts a
 * background loader that fills the adapter, and both refresh paths clear the adapter and the
 * per-author state before reloading. Add, edit and delete each show the shared progress dialog and
 * run a CommentTask with a different numeric code and callback. A four-thread pool is created in
 * onActivityCreated and shut down in onDestroy, and it runs per-author favorite checks.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tw.mivetra.flickrbot.abs.AbsMyListViewFrag;
import tw.mivetra.flickrbot.dao.Comment;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.task.CommentTask;
import tw.mivetra.weaklib.Utils;

/**
 * list of comments
 * 
 */
public class CommentsListFrag extends AbsMyListViewFrag implements
		com.b.a.as {

	@InjectView(R.id.comments_field)
	View mCommentsPanel;

	@InjectView(R.id.comments_field_text)
	EditText mCommentsFieldText;

	static final Logger LOGGER = LoggerFactory.getLogger(CommentsListFrag.class
			.getSimpleName());

	/**
	 * onPrepareOptionsMenu disables the refresh menu group whenever this is non-null.
	 */
	LoadCommentsTask commentsLoader = null;
	CommentsAdapter adapter = null;
	private Photo photo = null;
	/**
	 * When set, onActivityCreated shows this text in the info message.
	 */
	String errorMessage = null;

	/**
	 * showProgressDialog creates and shows a dialog only while this is null, so overlapping
	 * operations share one dialog.
	 */
	ProgressDialog progressDialog = null;
	private ExecutorService executor = null;
	/**
	 * Keyed by comment author id. Any entry means a check for that author has already been
	 * submitted. Both refresh paths clear it.
	 */
	Map<String, Integer> authorLoadState = new HashMap<String, Integer>();

	TextView title;
	TextView description;
	View header;
	View moreButton;

	/**
	 * Kept on the fragment so showHeader can run again when the view is recreated while the
	 * adapter still exists.
	 */
	String headerTitle = null;
	String headerDescription = null;

	com.b.a.z imageLoader;

	final View.OnClickListener ownerClickListener = new UserMenuClickListener(this);
	final View.OnClickListener moreClickListener = new CommentMenuClickListener(this);

	/**
	 * Adds no header when the description is blank. A blank title such as "  " shows the untitled
	 * label instead.
	 */
	void showHeader(final String _title, final String _description) {
		if (_description == null || _description.trim().length() == 0) {
			return;
		}
		if (_title == null || _title.trim().length() == 0) {
			title.setText(R.string.label_untitled);
		} else {
			title.setText(_title);
		}
		// Raw newlines are turned into <br/> because Html.fromHtml treats plain newlines as
		// ordinary whitespace.
		description.setText(Html.fromHtml(_description.replaceAll("\\n",
				"<br/>")));
		if (PrefsManager.getInstance(getActivity()).isShowCommentDesc()) {
			mListView.addHeaderView(header, null, false);
			// Posting to the list view's queue with a 500 ms delay runs the check later instead of
			// during this call.
			mListView.postDelayed(new EllipsisCheckRunnable(this), 500L);
		}
	}

	final void deleteComment(String id) {
		showProgressDialog();
		CommentTask task = new CommentTask(getActivity(), 3);
		task.setResultListener(new DeleteCommentCallback(this, id));
		// The comment id is both the task argument and stored in the callback.
		Utils.executeAsyncTask(task, id);
	}

	final void editComment(final String id, final String content) {
		showProgressDialog();
		CommentTask task = new CommentTask(getActivity(), 2);
		task.setResultListener(new EditCommentCallback(this, id, content));
		Utils.executeAsyncTask(task, id, content);
	}

	private void loadComments() {
		// The last argument is true only while headerDescription is still null.
		commentsLoader = new LoadCommentsTask(this, getActivity(), photo,
				headerDescription == null);
		commentsLoader.setRefreshFrag(this);
		Utils.executeAsyncTask(commentsLoader);
	}

	/**
	 * Does nothing unless the favorites-in-comments preference is on. For example, comments by
	 * authors A, B and A submit two checks, because an author is marked before the submit and
	 * later rows by the same author are skipped.
	 */
	final void loadBuddyIcons() {
		if (PrefsManager.getInstance(getActivity()).isShowFavCommentsList()) {
			String authorId = null;
			int cnt = adapter.getCount();
			if (cnt > 0) {
				for (int i = 0; i < cnt; i++) {
					Comment comment = adapter.getItem(i);
					authorId = comment.author;
					if (authorLoadState.get(authorId) == null) {
						try {
							authorLoadState.put(authorId, -1);
							executor.submit(new CheckFavoriteRunnable(this,
									authorId, photo.id));
						} catch (RejectedExecutionException e) {
							// executor already shut down
							break;
						}
					}
				}
			}
		}
	}

	@Override
	protected void loadData() {
		beforeLoad();
		loadComments();
	}

	/**
	 * Only sets the result; it does not finish the activity. Without an adapter the intent has no
	 * count extra but is still RESULT_OK.
	 */
	final void finishWithResult() {
		Intent data = new Intent();
		if (adapter != null) {
			data.putExtra("tw.mivetra.flickrbot.EXTRA_COMMENTS_CNT",
					adapter.getCount());
		}
		getActivity().setResult(Activity.RESULT_OK, data);
	}

	private void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			// The dialog cannot be cancelled by the user, so only code can dismiss it.
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage(getString(R.string.msg_processing));
			progressDialog.setOnDismissListener(new DialogDismissListener(this));
			progressDialog.show();
		}
	}

	@Override
	public void a(Drawable d) {
	}

	@Override
	public void a(Bitmap bitmap, com.b.a.af loadedFrom) {
		// Redraws the rows only while the fragment has an activity and is not detached, since this
		// callback can arrive after either is gone.
		if (getActivity() != null) {
			if (!isDetached()) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void b(Drawable d) {
	}

	@Override
	public void onRefreshStarted(View view) {
		// Clears author state and rows before reloading so favorite checks run again for the fresh
		// comments. Unlike the menu refresh, this path does not call setLoading.
		authorLoadState.clear();
		adapter.clear();
		loadComments();
	}

	@Override
	protected int getItemCount() {
		// Returns 0 until onActivityCreated has created the adapter.
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// This can run again after the view is recreated. If the adapter already exists, the else
		// branch restores panel visibility, the empty message and the header from kept state
		// instead of reloading.
		super.onActivityCreated(savedInstanceState);

		setHasOptionsMenu(true);

		imageLoader = MyFlickrApp.getInstance();
		// Must exist before loadBuddyIcons submits any check.
		executor = Executors.newFixedThreadPool(4);

		Bundle args = getArguments();
		String sjson = args.getString("tw.mivetra.flickrbot.EXTRA_PHOTO");
		photo = JsonUtils.photoFromJson(sjson);

		mListView.requestFocus();
		if (adapter == null) {
			setLoading(true);
			adapter = new CommentsAdapter(this, getActivity());
			adapter.setListFrag(this);
			loadComments();
		} else {
			// The comment panel is visible only when a user is logged in.
			if (PrefsManager.getInstance(getActivity()).getLoggedInUser() == null) {
				mCommentsPanel.setVisibility(View.GONE);
			} else {
				mCommentsPanel.setVisibility(View.VISIBLE);
			}
			if (adapter.getCount() == 0) {
				mInfoMsg.setVisibility(View.VISIBLE);
				mInfoMsg.setText(R.string.msg_no_comments);
			}
			showHeader(headerTitle, headerDescription);
		}
		if (errorMessage != null) {
			mInfoMsg.setVisibility(View.VISIBLE);
			mInfoMsg.setText(errorMessage);
		}

		// footer views have to be added before setAdapter() on older platforms

		mListView.addFooterView(loadMoreFooter);
		mListView.setAdapter(adapter);
		// Removing the footer right after setAdapter leaves it hidden at first.
		mListView.removeFooterView(loadMoreFooter);
	}

	@OnClick(R.id.btn_send)
	public void onClick() {
		String s = mCommentsFieldText.getText().toString();
		if (s.length() == 0) {
			return;
		}
		FlickrAccount linfo = PrefsManager.getInstance(getActivity())
				.getLoggedInUser();
		if (linfo == null) {
			Utils.toast(getActivity(), R.string.msg_login_first);
		} else {
			mInfoMsg.setVisibility(View.GONE);
			showProgressDialog();

			CommentTask task = new CommentTask(getActivity(), 1);
			task.setResultListener(new AddCommentCallback(this));
			// The task receives the photo id and the comment text.
			Utils.executeAsyncTask(task, photo.id, s);

			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard right after the send starts, whatever the outcome.
			imm.hideSoftInputFromWindow(mCommentsFieldText.getWindowToken(), 0);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// info.position counts the header row, which getItemAtPosition takes into account.
		Comment comment = (Comment) mListView.getItemAtPosition(info.position);
		switch (item.getItemId()) {
		// Opens the edit dialog with the comment's id and current text. CommentSubmitCallback
		// handles what the dialog returns.
		case R.id.menu_edit: {
			Bundle args = new Bundle();
			args.putString("tw.mivetra.flickrbot.EXTRA_COMMENT_ID", comment.id);
			args.putString("tw.mivetra.flickrbot.EXTRA_COMMENT_CONTENT",
					comment._content);

			CommentEditDialog dlg = new CommentEditDialog();
			dlg.setArguments(args);
			dlg.setListener(new CommentSubmitCallback(this));
			dlg.show(getFragmentManager(), null);
			return true;
		}
		case R.id.menu_delete:
			deleteComment(comment.id);
			return true;
		default:
			// Items not handled here go to the superclass.
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		Comment comment = (Comment) mListView.getItemAtPosition(info.position);
		if (comment != null && comment.id != null) {
			FlickrAccount linfo = PrefsManager.getInstance(getActivity())
					.getLoggedInUser();
			if (linfo != null && comment.author != null
					&& comment.author.equals(linfo.userId)) {
				menu.add(0, R.id.menu_edit, 0, R.string.menu_edit);
				menu.add(0, R.id.menu_delete, 0, R.string.menu_delete);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Group 123 is the group that onPrepareOptionsMenu disables while a loader exists.
		menu.add(123, R.id.menu_refresh, 1, R.string.menu_refresh);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.comments_panel, container, false);
		ButterKnife.inject(this, root);

		// The footer is only inflated here; onActivityCreated adds it before setAdapter.
		loadMoreFooter = inflater.inflate(R.layout.load_more_footerview, null,
				false);

		// The header and its child views are prepared here but attached only by showHeader.
		header = inflater.inflate(R.layout.comment_header, null, false);
		title = (TextView) header.findViewById(R.id.title);
		description = (TextView) header.findViewById(R.id.description);
		moreButton = header.findViewById(R.id.more);
		moreButton.setOnClickListener(new ExpandCommentTextListener(this));

		return root;
	}

	@Override
	public void onDestroy() {
		// Interrupts running favorite checks. Later submits are rejected, and loadBuddyIcons
		// handles that.
		executor.shutdownNow();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulls the injected view fields once the view is gone.
		ButterKnife.reset(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			authorLoadState.clear();
			setLoading(true);
			adapter.clear();
			loadComments();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		// The context menu is registered only between onResume and onPause.
		unregisterForContextMenu(mListView);
		super.onPause();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		if (commentsLoader != null) {
			menu.setGroupEnabled(123, false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		registerForContextMenu(mListView);
	}

}
