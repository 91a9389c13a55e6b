package com.mibebex.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.ResultEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.holder.BaseHolder;
import com.mibebex.model.RingDeletedEvent;
import com.mibebex.model.RingNameHolder;
import com.mibebex.model.RxBus;
import com.mibebex.remote.MobResultRequest;
import com.mibebex.ringset.CrbtManager;
import com.mibebex.ringset.LogReporter;
import com.mibebex.ringset.SessionManager;
import com.mibebex.util.AppUtil;
import com.mibebex.util.CarrierPrefs;
import com.mibebex.util.LogUtil;

import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

/**
 * The user's ring box (MyringActivity): one row per ring with its rank and name, the default ring
 * (isringing 1) marked, "set as default" and delete. Set as default goes through MobResultRequest
 * for carrier type 2 and CrbtManager.setCrbt otherwise; delete goes through
 * CrbtManager.deleteRing, which removes the ring from this adapter's list and posts
 * RingDeletedEvent, on which the list is redrawn.
 */
public class CrbtAdapter extends RecyclerView.Adapter<CrbtAdapter.CrbtItemHolder> {

    private List<RingEntity> rings;
    private Context context;
    private Disposable deletedDisposable;

    public CrbtAdapter(List<RingEntity> rings, Context context) {
        this.rings = rings;
        this.context = context;
    }

    @NonNull
    @Override
    public CrbtItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.holder_ring_item_view, parent, false);
        return new CrbtItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CrbtItemHolder holder, int position) {
        holder.bindData(rings.get(position), position);
    }

    @Override
    public int getItemCount() {
        return rings.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        deletedDisposable = RxBus.getInstance().toObservable(RingDeletedEvent.class)
                .subscribe(new Consumer<RingDeletedEvent>() {
                    @Override
                    public void accept(RingDeletedEvent event) throws Exception {
                        notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (deletedDisposable != null) {
            deletedDisposable.dispose();
        }
    }

    class CrbtItemHolder extends BaseHolder<RingEntity> implements View.OnClickListener {

        private TextView rankText, nameText, singerText, setDefaultText;
        private ImageView deleteIcon, vipIcon;
        private RelativeLayout setCrbtLayout, moreLayout;

        CrbtItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            rankText = findViewById(R.id.tv_rank);
            nameText = findViewById(R.id.tv_ring_name);
            singerText = findViewById(R.id.tv_ring_singer);
            setDefaultText = findViewById(R.id.tv_set_default);
            deleteIcon = findViewById(R.id.iv_delete);
            vipIcon = findViewById(R.id.iv_isvip);
            setCrbtLayout = findViewById(R.id.rl_set_crbt);
            moreLayout = findViewById(R.id.rl_more);

            setCrbtLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
            vipIcon.setVisibility(View.GONE);
            setDefaultText.setVisibility(View.VISIBLE);
            deleteIcon.setVisibility(View.VISIBLE);
            setDefaultText.setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
        }

        @Override
        protected void updateViews() {
            rankText.setText(position + 1 + "");
            nameText.setText(data.getName());
            singerText.setText(data.getSonger());
            // The default ring keeps its row marked and cannot be set again.
            boolean isDefault = data.getIsringing() == 1;
            setDefaultText.setText(isDefault ? "默认彩铃" : "设为默认");
            setDefaultText.setEnabled(!isDefault);
        }

        @Override
        public void onClick(View v) {
            if (!SessionManager.getInstance().checkLogin(true)) {
                return;
            }
            String phone = SessionManager.getInstance().getUserEntity(true).getMobile();
            switch (v.getId()) {
                case R.id.tv_set_default:
                    confirmSetDefault(phone, data);
                    break;
                case R.id.iv_delete:
                    // position is the row's index in rings, which deleteRing removes on success.
                    CrbtManager.getInstance().deleteRing(context, rings, data, phone, position);
                    break;
                default:
                    break;
            }
        }
    }

    private void confirmSetDefault(final String phone, final RingEntity ring) {
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        builder.setContent("确定设置为当前默认彩铃吗？");
        builder.setRightListener(new PromptDialog.RightClickListener() {
            @Override
            public void onRightClick(View v) {
                LogReporter.getInstance().reportEventFull("doSetRing", LogReporter.PageName.MY_CRBT_PAGE,
                        ring.getRingid() + "|" + ring.getName() + "|" + ring.getSonger());
                if (CarrierPrefs.getInstance().getCarrierType(phone) == 2) {
                    setMobDefaultRing(ring);
                } else {
                    CrbtManager.getInstance().setCrbt(context, ring.getSpringid(), ring.getRingid(), phone,
                            LogReporter.PageName.MY_CRBT_PAGE, ring.getName());
                }
            }
        });
        builder.build().show();
    }

    private void setMobDefaultRing(final RingEntity ring) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("努力加载中，请稍后");
        progressDialog.show();
        new MobResultRequest().execute(new DisposableObserver<ResultEntity>() {
            @Override
            public void onNext(ResultEntity resultEntity) {
                LogUtil.error("setMobDefaultRing===>" + resultEntity);
                PromptDialog.Builder builder = new PromptDialog.Builder(context);
                builder.setTitle("最亲爱的VIP会员");
                builder.setContent("恭喜您，默认彩铃设置成功，12小时内生效，请耐心等待哈~！");
                builder.setHideLeft(true);
                builder.setRightText("朕知道了");
                RxBus.getInstance().post(new RingNameHolder(ring.getName()));
                builder.build().show();
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.error("setMobDefaultRing===>" + e);
                progressDialog.dismiss();
                AppUtil.showToast(TextUtils.isEmpty(e.getMessage()) ? AppUtil.getString(R.string.set_crbt_fail) : e.getMessage());
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }
        }, MobResultRequest.MobResultParams.of(ring.getRingid()));
    }
}
