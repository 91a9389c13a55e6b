/*
 * Shows the user's ring list on a screen made of two views stacked in one frame: a list view and
 * an empty placeholder. On create it builds the views and starts a list request. The result either
 * shows the placeholder or fills the adapter and the default ring label. It also subscribes to an
 * RxBus stream of RingNameHolder events that rewrite that label later. For carrier type 2 the
 * label comes instead from a second query through WebJsAPI, whose subscription is kept in
 * disposable and released in onDestroy.
 */
package com.mibebex.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import com.mibebex.R;
import com.mibebex.model.RingNameHolder;
import com.mibebex.model.RxBus;
import com.mibebex.adapter.CrbtAdapter;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.entity.MobBizOperateResultEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.entity.RingListDataEntity;
import com.mibebex.remote.MobRingListRequest;
import com.mibebex.holder.mine.VIPContentHolder;
import com.mibebex.util.LogUtil;
import com.mibebex.util.CarrierPrefs;
import com.mibebex.util.SpUtil;
import com.mibebex.util.AppUtil;

import java.util.List;

public class MyringActivity extends AppCompatActivity {

    private FrameLayout contentLayout;
    /**
     * crbtView holds the list and the default ring label, and noRingView is the placeholder shown
     * only when the list comes back empty. Both sit in contentLayout and are switched only by
     * their visibility flags.
     */
    View crbtView, noRingView;
    private ImageView backButton;
    private RecyclerView crbtListView;
    private VIPContentHolder vipHolder;
    private CrbtAdapter crbtAdapter;
    private Handler handler;
    /**
     * Read from SpUtil in initView. It drives the carrier type checks in loadCrbtList and is the
     * number passed to queryDefRing.
     */
    private String phoneNumber;
    private TextView defaultRingText;
    /**
     * Set only when loadDefaultRing subscribes, and null until then, which is why onDestroy checks
     * it first.
     */
    public Disposable disposable;
    private Disposable ringNameDisposable;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_crbt);
        initView();
        loadCrbtList();
        // The subscription is made after initView, so defaultRingText is already bound when an
        // event arrives. Each RingNameHolder simply overwrites the label, whatever the list
        // request set earlier.
        RxBus.getInstance().toObservable(RingNameHolder.class)
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        ringNameDisposable = d;
                    }

                    @Override
                    public void onNext(Object o) {
                        // The raw Observer receives Object, so the cast relies on toObservable
                        // having been given RingNameHolder.class.
                        RingNameHolder ringNameHolder = (RingNameHolder) o;
                        handleRingName(ringNameHolder);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                    public void handleRingName(RingNameHolder ringNameHolder) {
                        defaultRingText.setText(ringNameHolder.getRingName());
                    }
                });
    }

    private void initView(){
        crbtView = View.inflate(this, R.layout.hodler_crbt_view,null);
        noRingView = View.inflate(this,R.layout.hodler_notring,null);
        // Hidden at the start, so only the list view shows until the request reports an empty
        // list.
        noRingView.setVisibility(View.GONE);
        contentLayout = findViewById(R.id.fl_content);
        backButton = findViewById(R.id.iv_back);
        vipHolder = new VIPContentHolder(crbtView);
        defaultRingText = crbtView.findViewById(R.id.tv_default_ring);
        contentLayout.addView(crbtView);
        contentLayout.addView(noRingView);
        phoneNumber = SpUtil.getMobile("");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyringActivity.this.finish();
            }
        });
        crbtListView = crbtView.findViewById(R.id.lv_crbt_list1);
        crbtListView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
    }

    ProgressDialog loadingDialog = null;
    private void loadCrbtList(){
        LogUtil.error("mine===>getCrbtList");
        // The dialog is cancelable, so a back press can dismiss it. Otherwise it is dismissed at
        // the end of the UI runnable in handleList, or when the request fails.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCancelable(true);
        loadingDialog.setMessage(getString(R.string.loading_data));
        loadingDialog.show();
        new  MobRingListRequest().execute(new DisposableObserver() {
            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
            }

            @Override
            public void onComplete() {
                LogUtil.error("mine===>getCrbtList onComplete=");
            }

            @Override
            public void onNext(Object o) {
                RingListDataEntity listData = (RingListDataEntity) o;
                handleList(listData);
            }

            public void handleList(RingListDataEntity listData){
                LogUtil.error("mine===>getCrbtList onNext value=" + listData);
                // Views may only be touched on the main thread, so all changes go through
                // AppUtil.runOnUiThread rather than being made in the callback itself.
                AppUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<RingEntity> list = listData.getList();
                        // An empty list swaps the list view for the placeholder and leaves the
                        // adapter unset. For example, 0 items hides crbtView and shows noRingView,
                        // and the default ring label is not touched.
                        if (list.size() == 0) {
                            crbtView.setVisibility(View.GONE);
                            noRingView.setVisibility(View.VISIBLE);
                        } else {
                            crbtAdapter = new CrbtAdapter(list,MyringActivity.this);
                            crbtListView.setAdapter(crbtAdapter);
                            // Carrier type 2 asks WebJsAPI for the default ring asynchronously.
                            // Any other type takes the first list entry's name, so a list [A, B]
                            // labels A.
                            if (CarrierPrefs.getInstance().getCarrierType(phoneNumber) == 2){
                                loadDefaultRing();
                            }else {
                                defaultRingText.setText(list.get(0).getName());
                            }
                        }
                        loadingDialog.dismiss();

                    }
                });
            }
        }, MobRingListRequest.MobRingListParams.of(CarrierPrefs.getInstance().getCarrierType(phoneNumber)));
    }
    public void loadDefaultRing(){
        Observable.create(new ObservableOnSubscribe<MobBizOperateResultEntity>() {
            @Override
            public void subscribe(final ObservableEmitter<MobBizOperateResultEntity> emitter) throws Exception {
                // Wraps the callback API in an Observable: each ResultCallback result is emitted
                // through onNext. Nothing in this code calls onComplete or onError on the emitter.
                WebJsAPI.getInstance(getApplication()).queryDefRing(phoneNumber, new WebJsAPI.ResultCallback() {
                    @Override
                    public void onResult(MobBizOperateResultEntity result) {
                        emitter.onNext(result);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MobBizOperateResultEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that onDestroy can stop delivery to this activity's views once
                        // it is gone.
                        disposable = d;
                    }

                    @Override
                    public void onNext(MobBizOperateResultEntity mobBizOperateResultEntity) {

                        handleResult(mobBizOperateResultEntity);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                    public void handleResult(MobBizOperateResultEntity value){
                        // A null result, null data or no ring leaves the label as it was.
                        // Otherwise the name of the first ring entity is shown.
                        if (value != null){
                            MobBizOperateResultEntity.Data data = value.getData();
                            if (data != null && data.getRingEntities() != null && !data.getRingEntities().isEmpty()){
                                String name = data.getRingEntities().get(0).getName();
                                defaultRingText.setText(name);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // disposable is non-null only if loadDefaultRing ran, that is, only when the list was
        // non-empty and the carrier type was 2.
        if (disposable != null) {
            disposable.dispose();
        }
        if (ringNameDisposable != null) {
            ringNameDisposable.dispose();
        }
    }

}
