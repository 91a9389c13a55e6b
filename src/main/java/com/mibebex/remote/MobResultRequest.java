/*
 * Wraps the callback-based WebJsAPI.setDefRing call in an Observable. The code in the callback's
 * result decides between emitting that result and failing with ServerException, and a map turns a
 * success into a ResultEntity. request subscribes the observer to this chain and registers the
 * resulting Disposable through addDisposable, with delivery on the Android main thread.
 */
package com.mibebex.remote;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.entity.MobBizOperateResultEntity;
import com.mibebex.data.entity.ResultEntity;
import com.mibebex.exception.ServerException;
import com.mibebex.util.AppUtil;
import com.mibebex.util.Checks;

/**
 * 设置默认铃音
 */
public class MobResultRequest extends BaseRequest<ResultEntity, MobResultRequest.MobResultParams> {

	/**
	 * Replaces the inherited request so that the chain is observed on the main thread; the
	 * observer must be non-null, which is checked before any work starts.
	 */
	@Override
	public void request(DisposableObserver<ResultEntity> observer, MobResultParams param) {

		Checks.checkNotNull(observer);
		addDisposable((Disposable)createObservable(param)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(observer));
	}

	@Override
	Observable<ResultEntity> createObservable(final MobResultParams param) {
		return Observable.create(new ObservableOnSubscribe<MobBizOperateResultEntity>(){

			@Override
			public void subscribe(final ObservableEmitter<MobBizOperateResultEntity> emitter) throws Exception {
				WebJsAPI.getInstance(AppUtil.getContext()).setDefRing( param.url,new WebJsAPI.ResultCallback(){
					@Override
					public void onResult(MobBizOperateResultEntity data) {
						// Results that arrive after the subscriber has disposed are dropped.
						if (!emitter.isDisposed()) {
							// Only code 1 counts as success; any other code becomes a
							// ServerException carrying that code and message, so onError is
							// reached and the map below never runs.
							if(data.getCode()==1){
								emitter.onNext(data);
								emitter.onComplete();
							}else{
								emitter.onError(new ServerException(data.getCode(), data.getMessage()));
							}
						}
					}
				});
			}
		}).map(new Function<MobBizOperateResultEntity, ResultEntity>() {
			@Override
			public ResultEntity apply(MobBizOperateResultEntity result) throws Exception {
				return toResult(result);
			}

			// res is set to 1 unconditionally, which holds because only code-1 results get past
			// the emitter; the message is copied from the WebJsAPI result.
			public ResultEntity toResult(MobBizOperateResultEntity result) throws Exception {
				ResultEntity ringOperateResultEntity=new ResultEntity();
				ringOperateResultEntity.setRes(1);
				ringOperateResultEntity.setMessage(result.getMessage());
				return ringOperateResultEntity;
			}
		}).observeOn(AndroidSchedulers.mainThread());
	}

	public static class MobResultParams {

		String url;

		public MobResultParams(String url) {
			this.url= url;
		}

		public static MobResultParams of(String url) {
			return new MobResultParams(url);
		}
	}
}
