/*
 * Shows one ring list chosen by the intent's "type" extra, with a type-specific header above it
 * and a top bar that fades in as the list scrolls. init() copies the intent extras into fields,
 * and loadData() runs initView(), which builds a RingListPresenter and starts that type's request.
 * The presenter answers through the HomeView show* callbacks, which fill the list, add the header
 * and backfill the share fields. Pull-to-refresh and load-more retries go back to the presenter by
 * type. The title, share fields and like state are shared by the loaders, the RxBus subscriber and
 * the share and like buttons.
 */
package com.mibebex.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import com.mibebex.R;
import com.mibebex.view.HomeView;
import com.mibebex.model.CountHolder;
import com.mibebex.model.RxBus;
import com.mibebex.presenter.RingListPresenter;
import com.mibebex.ringset.LogReporter;
import com.mibebex.ringset.SessionManager;
import com.mibebex.data.entity.ConstellationContentDataEntity;
import com.mibebex.data.entity.DayRecommendDataEntity;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.entity.RingListDataEntity;
import com.mibebex.dialog.ShareDialog;
import com.mibebex.remote.BaseRequest;
import com.mibebex.remote.ReportRequest;
import com.mibebex.holder.BaseHolder;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.holder.detail.ClassifyHeaderHolder;
import com.mibebex.holder.detail.ConstellationHeaderHolder;
import com.mibebex.holder.detail.DayRecommendHolder;
import com.mibebex.holder.detail.RankHeaderHolder;
import com.mibebex.holder.detail.SubjectHeaderHolder;
import com.mibebex.ui.view.listview.DetailRingListView;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.util.AppUtil;
import com.mibebex.util.ImageLoadHelper;
import com.mibebex.util.LogUtil;
import com.umeng.socialize.UMShareAPI;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class DetailActivity extends BaseLoadDataActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, HomeView, LoadMoreHolder.OnRetryListener {
	/**
	 * Values of the "type" extra; each one picks the loader in initView, the refresh and retry
	 * paths, and the page name used for logging.
	 */
	public static final int TYPE_DAY_RECOMMEND = 0;
	public static final int TYPE_CONSTELLATION = 1;
	public static final int TYPE_RANK = 2;
	public static final int TYPE_SUBJECT = 3;
	public static final int TYPE_CLASSIFY = 4;
	public static final int TYPE_SPECIAL_CLASSIFY = 5;
	public static final int TYPE_LIKED = 6;

	/**
	 * Stays 0, which is TYPE_DAY_RECOMMEND, when getIntent() returns null, because init() only
	 * assigns it from a non-null intent.
	 */
	private int type;
	private long lastRefreshTime = 0;
	private long lastLoadTime = 0;

	private String shareUrl;
	private String title;
	private String key;
	/**
	 * Parcelable from the "data" extra; it is cast to DayRecommendDataEntity or PartEntity
	 * according to type, and it is handed unchanged to the rank, subject and classify header
	 * holders.
	 */
	private Object data;
	private String sharePicUrl;
	private String summary;
	private RingListPresenter dataLoader;
	private PtrClassicFrameLayout ptrFrame;
	private DetailRingListView ringListView;
	/**
	 * Starts as the "lid" extra, is replaced by the subject's pid for TYPE_SUBJECT, and is sent
	 * with share, like and log events.
	 */
	private String listId;
	private TextView editorText;
	private String editor;

	private View topBar;
	private TextView titleView;
	private ImageView backButton;
	private ImageView shareButton;
	private ImageView likeButton;
	private View whiteBarView;
	private View transparentBarView;
	private View headerView;
	private BaseHolder headerHolder;

	private FrameLayout detailContainer;
	private View detailHolderView;
	/**
	 * 0 means not liked and any other value means liked; it is read from the RxBus list flag and
	 * flipped after a successful like request.
	 */
	private int liked;
	private FrameLayout topBarLayout;
	private Disposable ringListSubscription;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Disposing stops RxBus events from reaching views after the activity is gone.
		if (ringListSubscription != null) {
			ringListSubscription.dispose();
		}
		super.onDestroy();
	}

	protected BaseRequest presenter;

	@Override
	protected void loadData() {
		// Only the day-recommend case sets SUCCESS itself, because its list already came in the
		// intent.
		onPageChanged(PageContainer.PageState.LOADING);
		initView();
	}

	@Override
	protected void initView() {
		// A fresh presenter is built on every call, so each reload starts from new loader state.
		dataLoader = new RingListPresenter(this, this);
		// TYPE_LIKED has no case of its own; like any type without one it loads only by "lid".
		switch (type) {
		case TYPE_DAY_RECOMMEND:
			// Precondition: for this type and for the PartEntity types below, "data" must hold the
			// matching class, or the cast or the getter call throws.
			DayRecommendDataEntity dayRecommend = (DayRecommendDataEntity) data;
			dataLoader.start();
			title = dayRecommend.getTentitle();
			sharePicUrl = dayRecommend.getTenshartpic();
			shareUrl = dayRecommend.getTenshare();
			onPageChanged(PageContainer.PageState.SUCCESS);
			showDayRecommend(dayRecommend);
			break;
		case TYPE_SUBJECT:
			PartEntity entity = (PartEntity) data;
			title = entity.getName();
			sharePicUrl = entity.getShareurlpic();
			shareUrl = entity.getShareurl();
			summary = entity.getSummary();
			// The pid becomes listId so that later share and like actions name this subject.
			listId = entity.getPid();
			dataLoader.start();
			dataLoader.loadRingsByName(entity.getPid());
			break;
		case TYPE_CONSTELLATION:
			dataLoader.start();
			// The key is both the category to load and the title until showConstellation replaces
			// it with the server's name.
			dataLoader.loadCategory(key);
			title = key;
			break;
		case TYPE_RANK:
			PartEntity part = (PartEntity) data;
			title = part.getName();
			sharePicUrl = part.getShareurlpic();
			shareUrl = part.getShareurl();
			summary = part.getSummary();
			dataLoader.start();
			dataLoader.reloadCategory(part.getPid());
			break;
		case TYPE_CLASSIFY:
		case TYPE_SPECIAL_CLASSIFY:
			PartEntity classifyType = (PartEntity) data;
			title = classifyType.getName();
			sharePicUrl = classifyType.getPicpath();
			shareUrl = classifyType.getShareurl();
			summary = classifyType.getSummary();
			dataLoader.start();
			// Passing type lets one presenter call serve both classify variants.
			dataLoader.loadPartList(classifyType, type);
			break;
		default:
			// A non-empty "lid" loads that list by id, on each load as the other types do.
			if (!TextUtils.isEmpty(listId)) {
			    dataLoader.start();
			    dataLoader.loadRingsByName(listId);
			}
			break;
		}
	}

	@Override
	protected View createContentView() {
		// The base title bar stays hidden unless a load error calls showTitleBar.
		hideTopBarViews();
		View view = View.inflate(this, R.layout.activity_detail, null);
		detailHolderView = View.inflate(this, R.layout.hodler_detail, null);
		ptrFrame = (PtrClassicFrameLayout) findChildView(view, R.id.ptr_frame);
		ringListView = (DetailRingListView) findChildView(view,
				R.id.lv_ring_list);
		topBar = findChildView(view, R.id.rl_top_bar);
		topBarLayout = (FrameLayout) findChildView(view, R.id.fl_top_bar);
		transparentBarView = findChildView(view, R.id.view_top_bar_transparent);
		whiteBarView = findChildView(view, R.id.view_top_bar_white);
		backButton = (ImageView) findChildView(view, R.id.iv_back);
		titleView = (TextView) findChildView(view, R.id.tv_title);
		shareButton = (ImageView) findChildView(view, R.id.iv_share);
		likeButton = (ImageView) findChildView(view, R.id.iv_like);
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
		// The top bar frame is sized to the status bar height, so it fills the strip left open by
		// the translucent status flag set in init().
		ViewGroup.LayoutParams params = topBarLayout.getLayoutParams();
		params.height = getStatusBarHeight(this);
		topBarLayout.setLayoutParams(params);
		ringListView.setOnScrollListener(this);
		ringListView.setOnLoadMoreDataListener(this);
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		likeButton.setOnClickListener(this);
		// getPageName() also makes the like button visible for subjects, so it must run after
		// likeButton is found.
		ringListView.setPageName(getPageName());

		enableRefresh(ptrFrame);
		// Every RingListDataEntity posted on the bus overwrites the share URLs and the title,
		// unlike fillMissingInfo, which only fills blanks.
		ringListSubscription = RxBus.getInstance().toObservable(RingListDataEntity.class).subscribe(new Consumer() {

			@Override
			public void accept(Object obj) throws Exception {
				updateFromRingList(obj);
			}

			public void updateFromRingList(Object object) throws Exception {
				RingListDataEntity entity = (RingListDataEntity) object;
				// A null or non-numeric flag keeps the previous like state.
				try {
					liked = Integer.parseInt(entity.getList_islike());
				} catch (NumberFormatException e) {
					// keep liked as it was
				}
				shareUrl = entity.getList_url();
				sharePicUrl = entity.getList_urlpic();
				titleView.setText(entity.getList_name());
				// For example, a flag of "1" selects the like button and "0" clears it.
				if (liked == 0) {
					likeButton.setSelected(false);
				} else {
					likeButton.setSelected(true);
				}
			}

		});
		return view;
	}

	@NonNull
	private String getPageName() {
		String pageName = "";
		switch (type) {
		case TYPE_DAY_RECOMMEND:
			pageName = "日推十首详情页|" + title;
			break;
		case TYPE_SPECIAL_CLASSIFY:
			break;
		case TYPE_SUBJECT:
			pageName = "专题详情页|" + title;
			likeButton.setVisibility(View.VISIBLE);
			break;
		case TYPE_CONSTELLATION:
			pageName = "星座详情页|" + title;
			break;
		case TYPE_RANK:
			pageName = "排行详情页|" + title;
			break;
		case TYPE_CLASSIFY:
			pageName = "分类详情页|" + title;
			break;
		case TYPE_LIKED:
			pageName = "我的点赞页";
			break;
		}
		return pageName;
	}

	@Override
	protected void onRefresh(PtrFrameLayout frame) {
		// Only rank and classify types fetch again; the others call refreshComplete() at once so
		// the pull header closes.
		if (type == TYPE_RANK) {
			PartEntity rank = (PartEntity) data;
			dataLoader.refreshCategory(rank.getPid(), frame);
		} else if (type == TYPE_CLASSIFY || type == TYPE_SPECIAL_CLASSIFY) {
			dataLoader.refreshPartList((PartEntity) data, frame, type);
		} else {
			frame.refreshComplete();
		}
	}

	@Override
	protected boolean checkCanDoRefresh(final PtrFrameLayout frame,
			final View content, final View header, BaseLoadDataActivity.RefreshHandler handler) {
		// These three types never start a pull refresh; the rest may start one only when the list
		// is scrolled to its top.
		if (type == TYPE_DAY_RECOMMEND || type == TYPE_CONSTELLATION
				|| type == TYPE_SUBJECT) {
			return false;
		}
		return handler.isAtTop(ringListView);
	}

	@Override
	protected void init() {
		// On API 19 and later the status bar becomes translucent, so content draws beneath it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		Intent intent = getIntent();
		if (intent != null) {
			// -1 matches no TYPE_* case, so initView() loads only by "lid" and getPageName()
			// returns an empty string.
			type = intent.getIntExtra("type", -1);
			key = intent.getStringExtra("key");
			// The result is null when the extra is missing, and the typed cases in initView then
			// fail on first use.
			data = intent.getParcelableExtra("data");
			listId = intent.getStringExtra("lid");
			// Editor name for the subject header; when it is null or empty, showNewRingList prints
			// a fixed default label.
			editor = intent.getStringExtra("editer");
		}
	}

	// 日推十首
	@Override
	public void showDayRecommend(DayRecommendDataEntity entity) {
		// Each header callback inflates a new header and adds it, so a repeated call stacks a
		// second header above the list.
		headerView = View.inflate(this, R.layout.holder_day_recomemnd_detail_header_view, null);
		headerHolder = new DayRecommendHolder(headerView);
		headerHolder.setData(entity);
		ringListView.setData(entity.getList());
		ringListView.addHeaderView(headerView);
	}

	// 显示星座
	@Override
	public void showConstellation(ConstellationContentDataEntity entity) {
		headerView = View.inflate(this, R.layout.holder_constellation_header, null);
		headerHolder = new ConstellationHeaderHolder(headerView);
		headerHolder.setData(entity);
		ringListView.setData(entity.getList());
		ringListView.addHeaderView(headerView);
		// Server values replace the key-based title and share fields, and the list's page name is
		// reset to match.
		title = entity.getConstellation();
		sharePicUrl = entity.getSharepic();
		shareUrl = entity.getShare();
		summary = entity.getFortune();
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
		ringListView.setPageName("星座详情页|" + title);
	}

	@Override
	public void showError(String errorMsg) {
		showTitleBar(title);
	}

	// 显示排行
	@Override
	public void showRingList(RingListDataEntity entity) {
		headerView = View.inflate(this, R.layout.holder_rank_header_view, null);
		headerHolder = new RankHeaderHolder(headerView);
		// The rank header gets the intent's PartEntity, not the response entity.
		headerHolder.setData(data);
		ringListView.setData(entity.getList());
		ringListView.addHeaderView(headerView);
		fillMissingInfo(entity);
	}

	private void fillMissingInfo(RingListDataEntity entity) {
		// Only blank fields are filled; for example, a rank title that came from the intent is
		// kept, while an empty summary takes the list content.
		if (TextUtils.isEmpty(title)) {
			title = entity.getList_name();
		}
		if (TextUtils.isEmpty(sharePicUrl)) {
			sharePicUrl = entity.getList_urlpic();
		}
		if (TextUtils.isEmpty(shareUrl)) {
			shareUrl = entity.getList_url();
		}
		if (TextUtils.isEmpty(summary)) {
			summary = entity.getList_content();
		}
	}

	@Override
	public void showMoreError(String errorMsg) {
		titleBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void showMoreRingList(RingListDataEntity entity) {
		// Paging callbacks call updateData, while the first-page callbacks call setData.
		ringListView.updateData(entity.getList());
	}

	@Override
	public void showNewError(String errorMsg) {

	}

	@Override
	public void showRings(List<RingEntity> rings) {
		ringListView.updateData(rings);
	}

	@Override
	public void showHotError(String errorMsg) {
		showTitleBar(title);
	}

	@Override
	public void showNewRingList(RingListDataEntity entity) {
		headerView = View.inflate(this, R.layout.holder_subject_header_view, null);
		headerHolder = new SubjectHeaderHolder(headerView);
		editorText = (TextView) findChildView(headerView, R.id.tv_de);
		TextView descView = (TextView) findChildView(headerView, R.id.tv_detail_desc);
		ImageView headerImageView = (ImageView) findChildView(headerView, R.id.iv_detail_header);
		descView.setText(entity.getList_content());
		ImageLoadHelper.getInstance().loadImage750x478(entity.getList_pic(),
				headerImageView);
		List<RingEntity> list = entity.getList();
		// The editor text view comes from the new subject header, so it has to be looked up before
		// setText.
		if (!TextUtils.isEmpty(editor)) {
			editorText.setText("一一本期小编：" + editor);
		} else {
			editorText.setText("一一本期小编：体虚小编");
		}
		// For subjects, the like button also becomes visible when the list arrives, not only
		// through getPageName().
		likeButton.setVisibility(View.VISIBLE);
		headerHolder.setData(data);
		ringListView.setData(list);
		ringListView.addHeaderView(headerView);
		fillMissingInfo(entity);
	}

	@Override
	public void showFeaturedError(String errorMsg) {
		showTitleBar(title);
	}

	@Override
	public void showMoreRings(List<RingEntity> hotRings) {
		ringListView.updateData(hotRings);
	}

	@Override
	public void showBannerError(String errorMsg) {

	}

	// 显示分类
	@Override
	public void showHotRingList(RingListDataEntity entity) {
		headerView = View.inflate(this, R.layout.holder_classify_detail_header_view, null);
		headerHolder = new ClassifyHeaderHolder(headerView);
		headerHolder.setData(data);
		ringListView.setData(entity.getList());
		ringListView.addHeaderView(headerView);
		// Special classify keeps its intent-derived share fields and skips backfilling from the
		// response.
		if (type == TYPE_SPECIAL_CLASSIFY) {
			return;
		}
		fillMissingInfo(entity);
	}

	@Override
	public void showConstellationError(String errorMsg) {
		showTitleBar(title);
	}

	@Override
	public void showFeaturedRingList(RingListDataEntity entity) {
		ringListView.setData(entity.getList());
	}

	@Override
	public void showDayError(String errorMsg) {

	}

	@Override
	public void showNewRings(List<RingEntity> rings) {
		ringListView.setData(rings);
	}

	@Override
	public void showPartError(String errorMsg) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	// 按列表头部的滚动距离渐变顶部栏的透明度
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With no header there is nothing to measure, so the bar keeps its current alpha.
		if (headerView == null) {
			return;
		}
		float percent;
		int scrollHeight;
		// Once the header has scrolled out, scrollHeight equals changeHeight, so percent is 1 and
		// the bar is fully opaque.
		if (firstVisibleItem != 0) {
			scrollHeight = headerView.getHeight() - AppUtil.dp2px(50.0f)
					- getStatusBarHeight(this);
		} else {
			View imageView = ringListView.getChildAt(0);
			if (imageView != null) {
				// The header's top is negative while it scrolls up; a top of -120 gives a
				// scrollHeight of 120.
				scrollHeight = 0 - headerView.getTop();
			} else {
				scrollHeight = 0;
			}
		}
		// The fade distance is the header height minus the 50dp bar and the status bar; with a
		// 600px header, 150px for 50dp and a 75px status bar, it is 375, so 120px of scroll gives
		// about 0.32.
		int changeHeight = headerView.getHeight() - AppUtil.dp2px(50.0f)
				- getStatusBarHeight(this);
		percent = scrollHeight * 1.0f / (changeHeight * 1.0f);
		// Values outside 0..1 are ignored, including NaN from 0/0 and a negative result from a
		// short header, so the alpha keeps its last value.
		if (!(percent >= 0 && percent <= 1)) {
			return;
		}
		topBar.setAlpha(percent);
		whiteBarView.setAlpha(percent);
		// The transparent layer is capped at 0.4 opacity even when the rest is fully shown.
		transparentBarView.setAlpha(Math.min(percent, 0.4f));
		titleView.setAlpha(percent);
	}

	@Override
	public void onRetry(LoadMoreHolder holder) {
		// Day and constellation lists request no further page; they pass 2 to the holder instead.
		if (type == TYPE_DAY_RECOMMEND) {
			holder.setData(Integer.valueOf(2));
		} else if (TYPE_CONSTELLATION == type) {
			holder.setData(Integer.valueOf(2));
		} else if (type == TYPE_SUBJECT) {
			PartEntity entity = (PartEntity) data;
			// Subjects page by pid, ranks by category pid, and classify types by the whole
			// PartEntity plus type, matching how each was first loaded.
			dataLoader.loadMoreRingsByName(entity.getPid(), holder);
		} else if (type == TYPE_RANK) {
			PartEntity rank = (PartEntity) data;
			dataLoader.loadMoreCategory(rank.getPid(), holder);
		} else if (type == TYPE_CLASSIFY || type == TYPE_SPECIAL_CLASSIFY) {
			dataLoader.loadMorePartList((PartEntity) data, holder, type);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to UMShareAPI so the share flow opened from ShareDialog can
		// finish.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	private void showTitleBar(String title) {
		// The fallback bar's back button finishes the activity, because the custom top bar may
		// have no header to fade against after an error.
		titleBar.setVisibility(View.VISIBLE);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.btn_back);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleText.setText(title);
		titleText.setVisibility(View.VISIBLE);
	}

	private void hideTopBarViews() {
		titleBar.setVisibility(View.GONE);
		leftButton.setVisibility(View.GONE);
		titleText.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_share:
			// 分享
			ShareDialog dialog = new ShareDialog(this, this, shareUrl, title,
					summary, sharePicUrl, getPageName(), listId,
					"click_share", LogReporter.joinFields(
							"", "", "", "", listId, title));
			dialog.setCancelable(false);
			dialog.show();
			break;
		case R.id.iv_like:
			String mobile = SessionManager.getInstance().getUserEntity(true)
					.getMobile();
			// The click event is logged before the login check, so taps from logged-out users are
			// reported too.
			LogReporter.getInstance().reportEventFull("click_subject_like", getPageName(), listId + "|" + title);
			// An empty mobile number counts as not logged in, and no request is sent.
			if (!TextUtils.isEmpty(mobile)) {
				new ReportRequest()
						.request(new DisposableObserver() {

							@Override
							public void onNext(Object obj) {
								handleLikeResponse(obj);
							}

							public void handleLikeResponse(Object object) {
								ResponseEntity entity1 = (ResponseEntity) object;
								int code = entity1.getCode();
								LogUtil.error("SetPartlike=======>" + code);
								// Only code 1 counts as success; the toast and button state come
								// from the old liked value before it is flipped, and a CountHolder
								// is then posted on the bus.
								if (code == 1) {
									AppUtil.showToast(liked == 0 ? "点赞成功"
											: "取消点赞成功");
									likeButton.setSelected(liked == 0 ? true
											: false);
									liked = liked == 0 ? 1 : 0;
									RxBus.getInstance().post(new CountHolder());
								}
							}

							@Override
							public void onError(Throwable e) {
								LogUtil.error("SetPartlike=======>m"
										+ e.getMessage());
							}

							@Override
							public void onComplete() {
								LogUtil.error("SetPartlike=======>");
							}
						}, ReportRequest.create(mobile, listId,
								liked == 0 ? 1 : 0));
			} else {
				AppUtil.showToast("登录以后才能点赞");
			}
			break;
		}
	}
}
