/*
 * Gives an app access to an account service that lives in another process and is reached over
 * Binder. get() creates one shared instance. It first looks up a system service registered as
 * "TyidService" through reflection on ServiceManager. If that lookup finds nothing, it starts and
 * binds a local service, and the connection callback fills mService later. Every method that talks
 * to the service reads the volatile mService. When mService is null, the method calls
 * reGetService() and returns a default such as null, -10 or 201 instead of making the call.
 * Getters call the interface directly. Asynchronous calls wrap the request in a TYTask, a
 * FutureTask that a Binder callback completes and whose done() posts the user's callback to a
 * Handler. A death recipient linked to the binder clears the shared instance so the next get()
 * builds a new one.
 */
package com.aliyun.ams.tyid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.ams.tyid.service.ITYIDService;
import com.aliyun.ams.tyid.service.TYIDService;
import com.aliyun.ams.tyid.services.Services;
import com.aliyun.ams.tyid.services.TrackableServiceConnection;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通行证SDK，主入口类。
 */
public class TYIDManager {

	 /**
	  * Shared instance. get(), reGetService() and binderDied() touch it under the
	  * TYIDManager.class lock; getTyidManager() also assigns it directly.
	  */
	 private static TYIDManager mTYIDManager = null;

	 /**
	  * Proxy for the remote interface. It is set by the constructor on the system-binder path, by
	  * the connection callback on the local path, and by reGetService(). It is volatile because it
	  * is written on binder or connection threads and read on caller threads.
	  */
	 private volatile ITYIDService mService = null;

	 private final Context mContext;

	 /**
	  * Handler on the main looper of the stored context; postToHandler() uses it when a caller
	  * passes no Handler.
	  */
	 private Handler mMainHandler;

	 /**
	  * Last status reported by the connection callback in get(); 1 means connected. It is written
	  * only on the local-service path, so on the system-binder path it keeps the int default 0.
	  */
	 private volatile int mServiceConnectStatus;

	 /**
	  * 获取连接service的remote状态
	  * @return
	  */
	 public int getServiceConnectStatus(){
		 return mServiceConnectStatus;
	 }

	 /**
	  *设置连接service的remote状态
	  * @param mServiceConnectStatus
	  */
	 public void setServiceConnectStatus(int mServiceConnectStatus) {
		 // Called from the connection callback before the service is attached, so a reader that
		 // sees 1 may still see mService as null for a brief time.
		 this.mServiceConnectStatus = mServiceConnectStatus;
	 }



	 /**
	  * 获取通行证SDK入口对象
	  *
	  * @param context Context对象，可以传Application的，也可以传Activity对象
	  * @return
	  * @throws TYIDException
	  */
	 public static TYIDManager get(Context context) throws TYIDException {

		 // Same as the two-argument form with no status callback; the callback would only ever be
		 // used on the local-service path anyway.
		 return get(context, null);

	 }
	 
	 /**
	  * 获取通行证SDK入口对象。系统中没有TyidService时启动并绑定本地Service
	  *
	  * @param context  Context对象，可以传Application的，也可以传Activity对象
	  * @param serviceConnecStatusCallback  Service的link状态回调
	  * @return
	  * @throws TYIDException
	  */
	 public static TYIDManager get(final Context context ,final TrackableServiceConnection.IServiceConnectStatus 
			 serviceConnecStatusCallback) throws TYIDException {

		 // Checked before taking the lock. It throws IllegalArgumentException, which is unchecked,
		 // rather than the declared TYIDException.
		 if (context == null) {
			 throw new IllegalArgumentException("context is null!");
		 }

		 // The class lock makes concurrent first callers create one instance. Later callers get
		 // that instance even if its service connection is still pending.
		 synchronized(TYIDManager.class) {
			 if (mTYIDManager == null) {
				 IBinder binder = null;
				 try {
					 // android.os.ServiceManager is not part of the public SDK, so
					 // getService("TyidService") is reached by reflection. Any failure, such as a
					 // missing class or method or a security error, is caught and leaves binder
					 // null, which selects the local-service path below.
					 Class<?> SystemProperties = Class.forName("android.os.ServiceManager");
					 Method m = SystemProperties.getMethod("getService", String.class);
					 binder = (IBinder) m.invoke(null, "TyidService");
				 } catch (Exception e) {
					 e.printStackTrace();
				 }
				 Log.d("TYIDManager", "ServiceManager binder:" + binder);
				 // No system service is registered: fall back to starting the local TYIDService
				 // and binding to it.
				 if(binder == null){
					 // Built with the application context and no service. The instance is returned
					 // right away, so calls made before the callback reports status 1 find
					 // mService null and return their defaults.
					 mTYIDManager = new TYIDManager(context.getApplicationContext());
				 
					 // Wraps the caller's callback. It records the status, attaches the service
					 // when the status is 1, and then forwards the event. It goes through the
					 // static field each time because binderDied() may have cleared it, hence the
					 // null checks.
					 TrackableServiceConnection.IServiceConnectStatus callback  = new TrackableServiceConnection.IServiceConnectStatus() {
						 @Override
						 public void onServiceConnectStatus(IBinder binder, int status){
							 if(TYIDManager.mTYIDManager != null){
								 TYIDManager.mTYIDManager.setServiceConnectStatus(status);
							 }
							 // 1 表示连接成功
							 if(status == 1){
								 // Converts the connected binder to the interface; initService()
								 // then stores it in mService and links the death recipient to it.
								 ITYIDService tyidService = ITYIDService.Stub.asInterface(binder);
								 if(TYIDManager.mTYIDManager != null){
									 TYIDManager.mTYIDManager.initService(tyidService, binder);
								 }
							 }
							 
							 // The caller's callback runs for every status, after the internal
							 // state has been updated, on whatever thread delivers the connection
							 // event.
							 if (serviceConnecStatusCallback != null) {
								 serviceConnecStatusCallback.onServiceConnectStatus(binder, status);
							 }
						 }
					 };
					 // The service is started as well as bound, so under Android rules its
					 // lifetime is not tied to this binding alone.
					 Intent serviceIntent = new Intent(context, TYIDService.class);
					 context.startService(serviceIntent);
					 // The binding runs on a separate thread, so get() does not wait for it.
					 bindService(context, callback);
				 }else{
					 // This branch keeps the application context, as the local-service branch does.
					 mTYIDManager = TYIDManager.getTyidManager(context.getApplicationContext(), binder);
				 }
				 
			 }
		 }
		 // On the local-service path this instance may not yet have a service; check
		 // getServiceConnectStatus() or wait for the callback before relying on results.
		 return mTYIDManager;
	 }

	 /**
	  * Runs Services.get on a new thread with the interface class, its descriptor string and the
	  * wrapped callback. The binder it returns is only logged; the instance gets its service
	  * through the callback.
	  */
	 private static void bindService(final Context context, final TrackableServiceConnection.IServiceConnectStatus serviceConnecStatusCallback) {
		 Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				IBinder binder = Services.get(context, ITYIDService.class, "com.aliyun.ams.tyid.service.ITYIDService",serviceConnecStatusCallback);
				Log.d("TYIDManager", "bindService binder:" + binder);
			}
		 });
		 th.start();
	 }

	 /**
	  * Local-service constructor. It leaves mService null and the death recipient unlinked until
	  * initService() runs from the connection callback.
	  */
	 private TYIDManager(Context context) {

		 mContext = context;
		 mMainHandler = new Handler(mContext.getMainLooper());

	 }

	 /**
	  * System-binder constructor. The service and death link are in place before get() returns the
	  * instance.
	  */
	 private TYIDManager(Context context, ITYIDService service, IBinder binder) {

		 mContext = context;
		 mMainHandler = new Handler(mContext.getMainLooper());
		 initService(service, binder);
	 }

	 /**
	  * mService is set before linking, so if linkToDeath fails the proxy is still stored and only
	  * the death notification is missing.
	  */
	 private void initService(ITYIDService service, IBinder binder){
		 mService = service;
		 this.linkToTyidService(binder);
	 }

	 /**
	  * Replaces the shared instance every time it is called, whatever it held before. get() calls
	  * it inside the class lock; a direct caller does not hold that lock.
	  */
	 public static TYIDManager getTyidManager(Context context, IBinder binder){
		 final ITYIDService service = ITYIDService.Stub.asInterface(binder);
		 mTYIDManager = new TYIDManager(context, service, binder);
		 return mTYIDManager;
	 }
	 /**
	  * 未实现，始终返回null
	  */
	 public TYIDManagerFuture<Bundle> getCookie(TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 return null;
	 }

	 /**
	  * Returns -10 when there is no service or the remote call fails. This is the same code TYTask
	  * puts in a Bundle when a request cannot be sent.
	  */
	 public int getLoginState(){
		 int loginState = -10;
		 if (mService == null) {
			 // reGetService() only refreshes mService for later calls; this call still returns the
			 // default.
			 reGetService();
		 }else{
			 try {
				 loginState = mService.getLoginState();
			 } catch (RemoteException e) {
				 Log.d("tyid","service dead. have catch RemoteException.");
				 reGetService();
			 }
		 }
		 return loginState;
	 }

	 /**
	  * Same pattern as getLoginState(): null means either no service or a failed remote call, and
	  * the two cases cannot be told apart from the result.
	  */
	 public String getTYID(){
		 String tyid = null;
		 if (mService == null) {
			 reGetService();
		 }else{
			 try {
				 tyid = mService.getTYID();
			 } catch (RemoteException e) {
				 Log.d("tyid","service dead. have catch RemoteException.");
				 reGetService();
				 
			 }
		 }
		 return tyid;

	 }

	 /**
	  * Returns null when no service is available or the remote call throws.
	  */
	 public String getAliyunID(){
		 String aliyunid = null;
		 if (mService == null) {
			 reGetService();
		 }else{
			 try {
				 aliyunid = mService.getAliyunID();
			 } catch (RemoteException e) {
				 Log.d("tyid","service dead. have catch RemoteException.");
				 reGetService();
			 }
		 }
		 return aliyunid;

	 }

	 /**
	  * Returns null when no service is available or the remote call throws.
	  */
	 public String getNickName(){
		 String nickName = null;
		 if (mService == null) {
			 reGetService();
		 }else{
			 try {
				 nickName = mService.getNickName();
			 } catch (RemoteException e) {
				 Log.d("tyid","service dead. have catch RemoteException.");
				 reGetService();
			 }
		 }
		 return nickName;

	 }
	 
	 /**
	  * 未实现，始终返回null
	  */
	 public TYIDManagerFuture<Bundle> getToken(final String serviceID,
			 final String serviceKey,
			 final TYIDManagerCallback<Bundle> callback,
			 final Handler handler) {
		 return null;
	 }

	 /**
	  * 未实现，始终返回null
	  */
	 public Bundle peekToken(String serviceID, String serviceKey) {
		 return null;
	 }


	 /**
	  * Rejects a null or empty serviceId before touching the service. It returns the raw string
	  * from the remote peekServiceToken_Deprecated, or null when unavailable. The two-argument
	  * overload above always returns null.
	  */
	 public String peekToken(String serviceId){
		 // 参数校验
		 if (serviceId == null || serviceId.length() < 1) {
			 throw new IllegalArgumentException("serviceId is empty");
		 }

		 String json = null;
		 if (mService == null) {
			 reGetService();
		 }else{
			 try {
				 json = mService.peekServiceToken_Deprecated(serviceId);
			 } catch (RemoteException e) {
				 Log.d("tyid","service dead. have catch RemoteException.");
				 reGetService();
			 }
		 }

		 return json;
	 }


	 /**
	  * 未实现，始终返回null
	  */
	 public TYIDManagerFuture<Bundle> reset(final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 return null;

	 }

	 /**
	  * 未实现，始终返回null
	  */
	 public TYIDManagerFuture<Bundle> clear(final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 return null;

	 }


	 /**
	  * Returns a null future when no service is available, so callers must check for null before
	  * calling getResult(). In that case the callback is not invoked either.
	  */
	 public TYIDManagerFuture<Bundle> getMobileBound(final TYIDManagerCallback<Bundle> callback, Handler handler){
		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 }else{
			 result = new TYTask(handler, callback) {
				 @Override
				 public void doWork() throws RemoteException {
					 mService.getMobileBound(mResponse);
				 }
			 }.start();
		 }

		 return result;
	 }

	 /**
	  * Unlike the other getters, a RemoteException here reaches the caller, and reGetService() is
	  * not run on that path.
	  */
	 public String peekMobileBound() throws RemoteException{
		 String peekMobile = null;
		 if (mService == null) {
			 reGetService();
		 }else{
			 peekMobile = mService.peekMobile();
		 }
		 return peekMobile;
	 }
	 
	 /**
	  * 通过ServiceManager.getService重新获取Service
	  */
	 private void reGetService(){
		 // Repeats the lookup that get() does, under the same class lock. It only replaces
		 // mService when a system binder exists and converts to a non-null proxy. It neither links
		 // a death recipient nor touches the shared instance, so on the local-service path only
		 // the connection callback can fill mService.
		 synchronized (TYIDManager.class) {
			 IBinder binder = null;
			 try {
				 Class<?> SystemProperties = Class.forName("android.os.ServiceManager");
				 Method m = SystemProperties.getMethod("getService", String.class);
				 binder = (IBinder) m.invoke(null, "TyidService");
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
			 if(binder != null){
				final ITYIDService service = ITYIDService.Stub.asInterface(binder);
				 // asInterface() can return null; in that case the previous proxy, possibly null,
				 // is kept.
				 if (service != null) {
					mService = service;
				 }
			 }
		 }

	 }

	 /**
	  * 将回调投递到指定Handler执行，handler为空时使用主线程Handler
	  *
	  * @param handler
	  * @param callback
	  * @param future
	  */
	 private void postToHandler(Handler handler,
			 final TYIDManagerCallback<Bundle> callback,
			 final TYIDManagerFuture<Bundle> future) {
		 // With no Handler given, the callback runs on the main thread.
		 if (handler == null) {
			 handler = mMainHandler;
		 }
		 // The callback receives the finished future itself, so calling getResult() inside it
		 // returns at once instead of blocking.
		 handler.post(new Runnable() {
			 @Override
			 public void run() {
				 callback.run(future);
			 }
		 });
	 }

	 /**
	  * 任务类定义，执行耗时的异步操作<br/>
	  */
	 private abstract class TYTask extends FutureTask<Bundle>
	 implements TYIDManagerFuture<Bundle> {

		 /**
		  * Handler for delivering the callback; it may be null, in which case postToHandler()
		  * picks the main handler.
		  */
		 final Handler mHandler;
		 final TYIDManagerCallback<Bundle> mCallback;
		 /**
		  * Binder callback object handed to the service in doWork(). Its methods complete this
		  * future.
		  */
		 final Response mResponse;

		 /**
		  * The Callable only satisfies the FutureTask constructor. start() does not call run(), so
		  * the task completes only through set() in Response, or by cancel().
		  */
		 public TYTask(Handler handler, TYIDManagerCallback<Bundle> callback) {

			 super(new Callable<Bundle>() {
				        @Override
				        public Bundle call() throws Exception {
				            throw new IllegalStateException("this should never be called");
				        }
			 });

			 mHandler = handler;
			 mCallback = callback;
			 // One Response per task, so each remote request completes only its own future.
			 mResponse = new Response();
		 }

		 /**
		  * doWork() sends the request and returns. The result arrives whenever the service calls
		  * Response. On RemoteException the task completes at once with Bundle{code=-10} through
		  * the same onResult path, so getResult() and the callback still see an outcome, and then
		  * the service is looked up again. Unchecked exceptions from doWork() propagate to the
		  * caller of start().
		  */
		 public final TYIDManagerFuture<Bundle> start() {
			 try {
				 doWork();
			 } catch (RemoteException e) {
				 Log.d("tyid","service dead. have catch RemoteException.");
				 Bundle bundle = new Bundle();
				 bundle.putInt("code", -10);
				 mResponse.onResult(bundle);
				 reGetService();
			 }
			 return this;
		 }
		 /**
		  * 需要向Service发送数据的Request
		  * @throws RemoteException
		  */
		 public abstract void doWork() throws RemoteException;

		 @Override
		 public Bundle getResult() throws TYIDException, IOException {
			 // A null timeout selects the untimed get(), which waits until the service answers or
			 // the task is cancelled.
			 return internalGetResult(null, null);
		 }

		 @Override
		 public Bundle getResult(long timeout, TimeUnit unit) throws TYIDException, IOException {
			 // Waits at most timeout in unit; see internalGetResult() for what a timeout does to
			 // the task.
			 return internalGetResult(timeout, unit);
		 }

		 /**
		  * 等待任务结果，timeout为null时无限等待<br/>
		  * @param timeout
		  * @param unit
		  * @return
		  * @throws TYIDException
		  * @throws IOException
		  */
		 private Bundle internalGetResult(Long timeout, TimeUnit unit)
				 throws TYIDException, IOException {

			 // Example: getResult(5, SECONDS) with no answer yet. get() throws TimeoutException,
			 // which is ignored, and the finally block cancels the task. FutureTask then runs
			 // done(), so the callback also fires with a cancelled future, and this method throws
			 // TYIDException. The outcome is the same on interrupt.
			 try {
				 if (timeout == null) {
					 return this.get();
				 } else {
					 return this.get(timeout, unit);
				 }
			 } catch (CancellationException e) {
				 // The task was cancelled earlier, for instance by a prior timed-out getResult()
				 // on the same future.
				 throw new TYIDException();
			 } catch (TimeoutException e) {
				 // fall through and cancel
			 } catch (InterruptedException e) {
				 // fall through and cancel
			 } catch (ExecutionException e) {

				 // Unwraps the failure cause. IOException and unchecked throwables keep their
				 // type; UnsupportedOperationException becomes TYIDException; any other checked
				 // cause is wrapped in IllegalStateException.
				 final Throwable cause = e.getCause();

				 // An exception we declared (eg IOException) should be
				 // re-thrown preserving type

				 if (cause instanceof IOException) {
					 throw (IOException) cause;
				 } else if (cause instanceof UnsupportedOperationException) {
					 throw new TYIDException(cause);
				 } else if (cause instanceof RuntimeException) {
					 throw (RuntimeException) cause;
				 } else if (cause instanceof Error) {
					 throw (Error) cause;
				 } else {
					 throw new IllegalStateException(cause);
				 }
			 } finally {
				 // Runs on every exit, including success. Cancelling a future that has already
				 // completed returns false and changes nothing, so only a pending task is actually
				 // cancelled here.
				 cancel(true /* interrupt if running */);
			 }
			 // Reached only after a timeout or an interrupt, once the finally block has cancelled
			 // the task.
			 throw new TYIDException();
		 }

		 @Override
		 protected void done() {

			 // FutureTask calls done() once on completion, whether through set() or cancel().
			 // Without a callback the result is available only through getResult().
			 if (mCallback != null) {
				 postToHandler(mHandler, mCallback, this);
			 }
		 }

		 /**
		  * Bridge from the service back to this task. onResult completes the future with the
		  * given Bundle; onError completes it with a Bundle holding the error code under "code".
		  */
		 private class Response extends ITYIDManagerResponse.Stub {

			 /*
              * 实现Service onResult回调处理
              */
			 @Override
			 public void onResult(Bundle bundle) {
				 set(bundle);
			 }
			 /*
              * Service onError回调，以错误码结束任务
              */
			 @Override
			 public void onError(int errorCode, String errorMessage) {
				 // errorMessage is not kept. Both onResult and onError complete the future
				 // normally, so an error shows up only as the "code" entry in the Bundle.
				 Bundle bundle = new Bundle();
				 bundle.putInt("code", errorCode);
				 set(bundle);
			 }
		 }
	 }

	 /**
	  * Holds the current death recipient; binderDied() sets it to null under the class lock.
	  */
	 private volatile TyidServiceDeathHandler mDeathHandler;
	 /**
	  * Called from initService() on both paths with the binder the proxy came from.
	  */
	 private void linkToTyidService(IBinder binder){
		 try {
			 mDeathHandler = new TyidServiceDeathHandler(binder);
			 // Flags 0 is the standard value. If the binder is already dead, linkToDeath throws
			 // RemoteException, which is only printed, leaving no death notification.
			 binder.linkToDeath(mDeathHandler, 0);
		 } catch (RemoteException e) {
			 e.printStackTrace();
		 }
	 }
	 
	 /**
	  * Clears the shared instance when the service process dies. It does not touch mService, so a
	  * caller still holding this instance keeps the old proxy and gets RemoteExceptions, while the
	  * next get() builds and connects a new instance.
	  */
	 class TyidServiceDeathHandler implements IBinder.DeathRecipient {
		 private IBinder mCb;

		 public TyidServiceDeathHandler(IBinder Cb){
			 mCb = Cb;
		 }

		 @Override
		 public void binderDied() {
			 Log.d("tyid", "service dead. reset service null.");
			 synchronized (TYIDManager.class) {
				 mTYIDManager = null;
				 mDeathHandler = null;
			 }
		 }

		 /**
		  * Returns the binder this recipient was created for.
		  */
		 public IBinder getBinder(){
			 return mCb;
		 }
	 }
	 

	 /**
	  * 使用注册ID或手机号和密码注册
	  *
	  * @param accountName
	  * @param password
	  * @param checkCode  为获取手机验证码返回的checkcode
	  * @param callback  注册结果回调
	  * @param handler   回调所在的线程
	  */
	 public TYIDManagerFuture<Bundle> yunosRegister(final String accountName,
			 final String password, final String checkCode,
			 final TYIDManagerCallback<Bundle> callback, final Handler handler) {

		 // Both checks run before the service check, so invalid input throws even when no service
		 // is connected. checkCode is passed through unchecked and may be null.
		 if (TextUtils.isEmpty(accountName)) {
			 throw new IllegalArgumentException("accountName is empty");
		 }
		 if (TextUtils.isEmpty(password)) {
			 throw new IllegalArgumentException("password is empty");
		 }

		 TYIDManagerFuture<Bundle> result = null;
		 // With no service, it returns null and the callback is not called.
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 mService.yunosRegister(mResponse, accountName, password, checkCode);
				 }
			 }.start();
		 }

		 return result;
	 }

	 /**
	  * 使用登陆账号登陆
	  *
	  * @param accountName   登陆账号
	  * @param loginType     为检查账号中返回的loginType
	  * @param password      密码
	  * @param sessionId
	  * @param code
	  * @param callback      登陆回调
	  * @param handler       callback回调所在的线程
	  */
	 public TYIDManagerFuture<Bundle> yunosLogin(final String accountName,
			 final String loginType,
			 final String password,
			 final String sessionId,
			 final String code,
			 final TYIDManagerCallback<Bundle> callback,
			 final Handler handler) {

		 // Only accountName and password are required; loginType, sessionId and code go to the
		 // service as given, null included.
		 if (TextUtils.isEmpty(accountName)) {
			 throw new IllegalArgumentException("accountName is empty");
		 }
		 if (TextUtils.isEmpty(password)) {
			 throw new IllegalArgumentException("password is empty");
		 }

		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 // Argument order matches this method's own parameter order.
					 mService.yunosLogin(mResponse, accountName, loginType, password, sessionId, code);
				 }
			 }.start();
		 }

		 return result;
	 }

	 /**
	  * 获取ID的登陆授权
	  *
	  * @param appKey
	  * @param callback
	  * @param handler
	  * @return
	  */
	 public TYIDManagerFuture<Bundle> yunosGetToken(final String appKey,
			 final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 // An empty or null appKey throws before any service access.
		 if (TextUtils.isEmpty(appKey)) {
			 throw new IllegalArgumentException("appKey is empty");
		 }

		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 mService.yunosGetToken(mResponse, appKey);
				 }
			 }.start();
		 }

		 return result;
	 }

	 /**
	  * 获取手机验证码
	  *
	  * @param mobileNo  手机号
	  * @param token     安全码
	  * @param callback
	  * @param handler
	  */
	 public TYIDManagerFuture<Bundle> yunosGetMobileCode(final String mobileNo,
			 final String token,
			 final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 // No argument checks here; mobileNo and token are sent as given.
		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 mService.yunosGetMobileCode(mResponse, mobileNo, token);
				 }
			 }.start();
		 }
		 return result;
	 }

	 /**
	  * 校验手机验证码
	  *
	  * @param mobileNo
	  * @param mobileCode
	  * @param callback
	  * @param handler
	  */
	 public TYIDManagerFuture<Bundle> yunosCheckMobileCode(final String mobileNo,
			 final String mobileCode,
			 final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 // No argument checks; a null result means no service was connected when the call was
		 // made.
		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 mService.yunosCheckMobileCode(mResponse, mobileNo, mobileCode);
				 }
			 }.start();
		 }
		 return result;
	 }

	 /**
	  * 判断手机号是否可用于注册
	  * @param mobileNo
	  * @param callback
	  * @param handler
	  */
	 public TYIDManagerFuture<Bundle> yunosCheckMobileForReg(final String mobileNo,
			 final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 // Returns null without calling the callback when no service is available.
		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 mService.yunosCheckMobileForReg(mResponse, mobileNo);
				 }
			 }.start();
		 }
		 return result;
	 }

	 /**
	  * 根据手机号判断是否可以登陆
	  * @param mobileNo
	  * @param callback
	  * @param handler
	  */

	 public TYIDManagerFuture<Bundle> yunosCheckMobileForLogin(final String mobileNo,
			 final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 // Same request pattern as yunosCheckMobileForReg() with a different remote method.
		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 mService.yunosCheckMobileForLogin(mResponse, mobileNo);
				 }
			 }.start();
		 }
		 return result;
	 }

	 /**
	  * 检查用户是否可以用当前id登陆
	  *
	  * @param accountName
	  * @param loginType
	  * @param callback
	  * @param handler
	  */
	 public TYIDManagerFuture<Bundle> yunosCheckAccountForLogin(final String accountName,
			 final String loginType,
			 final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 // Without a sellerMobile argument this sends 0, which makes it equivalent to
					 // the five-argument overload called with 0.
					 mService.yunosCheckIDForLogin(mResponse, accountName, loginType, 0);
				 }
			 }.start();
		 }
		 return result;
	 }

	 /**
	  * 检查用户是否可以用当前id登陆
	  *
	  * @param accountName
	  * @param loginType
	  * @param sellerMobile
	  * @param callback
	  * @param handler
	  */
	 public TYIDManagerFuture<Bundle> yunosCheckAccountForLogin(final String accountName,
			 final String loginType,
			 final int sellerMobile,
			 final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 // Both overloads call the same remote method, yunosCheckIDForLogin.
					 mService.yunosCheckIDForLogin(mResponse, accountName, loginType, sellerMobile);
				 }
			 }.start();
		 }
		 return result;
	 }

	 /**
	  * 获取登陆二维码
	  *
	  * @param callback
	  * @param handler
	  */

	 public TYIDManagerFuture<Bundle> yunosGetBarCode(final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 // A request with no arguments; the answer comes only through the callback or the future.
		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 mService.yunosGetBarCode(mResponse);
				 }
			 }.start();
		 }
		 return result;
	 }

	 /**
	  * 发送二维码给服务器，用于远程登陆
	  *
	  * @param barCode
	  * @param token
	  * @param callback
	  * @param handler
	  */

	 public TYIDManagerFuture<Bundle> yunosSendBarCode(final String barCode,
			 final String token,
			 final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 // barCode and token are sent unchecked.
		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 mService.yunosSendBarCode(mResponse, barCode, token);
				 }
			 }.start();
		 }
		 return result;
	 }

	 /**
	  * 用二维码扫描出来的字符串登陆
	  *
	  * @param barCode
	  * @param callback
	  * @param handler
	  */

	 public TYIDManagerFuture<Bundle> yunosLoginByBarCode(final String barCode,
			 final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 // Null future when no service is available.
		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 mService.yunosLoginByBarCode(mResponse, barCode);
				 }
			 }.start();
		 }
		 return result;
	 }
	 
	 /**
	  * 激活当前用户
	  *
	  * @param callback
	  * @param handler
	  */
	 public TYIDManagerFuture<Bundle> yunosActiveAccount(final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {
		 // Delegates with sellerMobile 0, the same value the other no-seller overload uses.
		 return yunosActiveAccount(0, callback, handler);
	 }

	 /**
	  * 激活当前用户
	  *
	  * @param sellerMobile
	  * @param callback
	  * @param handler
	  */

	 public TYIDManagerFuture<Bundle> yunosActiveAccount(final int sellerMobile,
			 final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 // sellerMobile is passed through unchanged.
		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 mService.yunosActiveAccount(mResponse, sellerMobile);
				 }
			 }.start();
		 }
		 return result;
	 }

	 /**
	  * 通过AccessToken激活账号
	  *
	  * @param callback
	  * @param handler
	  * @return
	  */

	 public TYIDManagerFuture<Bundle> yunosActiveByAccessToken(final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 // Null future when no service is available.
		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 mService.yunosActiveByAccessToken(mResponse);
				 }
			 }.start();
		 }
		 return result;
	 }

	 /**
	  * 获取计算验证码
	  *
	  * @param callback
	  * @param handler
	  */

	 public TYIDManagerFuture<Bundle> yunosGetCheckCode(final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 // Pairs with yunosValidateCheckCode(), which sends back the value the user computed.
		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 mService.yunosGetCheckCode(mResponse);
				 }
			 }.start();
		 }
		 return result;
	 }

	 /**
	  * @param checkCodeStr  用户计算出的值，字符串格式
	  * @param callback
	  * @param handler
	  */

	 public TYIDManagerFuture<Bundle> yunosValidateCheckCode(final String checkCodeStr,
			 final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 // checkCodeStr is sent unchecked, null included.
		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 mService.yunosValidateCheckCode(mResponse, checkCodeStr);
				 }
			 }.start();
		 }
		 return result;
	 }

	 /**
	  * @param callback
	  * @param handler
	  */
	 public TYIDManagerFuture<Bundle> yunosRefreshToken(final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 // Null future when no service is available; otherwise the result comes back through
		 // Response.
		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 mService.yunosRefreshToken(mResponse);
				 }
			 }.start();
		 }
		 return result;
	 }


	 /**
	  * 验证token是否真实有效
	  *
	  * @param callback
	  * @param handler
	  */

	 public TYIDManagerFuture<Bundle> yunosValidateToken(final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 // Same pattern; a RemoteException during sending completes the task with code -10.
		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 mService.yunosValidateToken(mResponse);
				 }
			 }.start();
		 }
		 return result;
	 }

	 /**
	  * 验证登陆密码
	  *
	  * @param passwd
	  * @param callback
	  * @param handler
	  */

	 public TYIDManagerFuture<Bundle> yunosValidatePassword(final String passwd,
			 final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 // passwd is not checked for emptiness, unlike the password in yunosLogin().
		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 mService.yunosValidatePassword(mResponse, passwd);
				 }
			 }.start();
		 }
		 return result;
	 }

	 /**
	  * 判断输入的密码是否有效
	  *
	  * @param accountName
	  * @param loginType
	  * @param password
	  * @param callback
	  * @param handler
	  */

	 public TYIDManagerFuture<Bundle> yunosValidateAccount(final String accountName,
			 final String loginType,
			 final String password,
			 final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 // The public parameter order is accountName, loginType, password, while the remote call
		 // on the following lines receives accountName, password, loginType.
		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 // Remote argument order is accountName, password, loginType.
					 mService.yunosValidateAccount(mResponse, accountName, password, loginType);
				 }
			 }.start();
		 }
		 return result;
	 }

	 /**
	  * 校验账号密码并获取用户信息
	  *
	  * @param accountName
	  * @param loginType
	  * @param password
	  * @param callback
	  * @param handler
	  */

	 public TYIDManagerFuture<Bundle> yunosValidateAndGetUserInfo(final String accountName,
			 final String loginType,
			 final String password,
			 final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 // Same argument reordering as yunosValidateAccount(): password is passed before loginType
		 // to the remote method.
		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 mService.yunosValidateAndGetUserInfo(mResponse, accountName, password, loginType);
				 }
			 }.start();
		 }
		 return result;
	 }

	 /**
	  * 查询是否有旧账号
	  *
	  * @param callback
	  * @param handler
	  */

	 public TYIDManagerFuture<Bundle> yunosFindOldAccount(
			 final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 // Null future when no service is available.
		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 mService.yunosFindOldAccount(mResponse);
				 }
			 }.start();
		 }
		 return result;
	 }

	 /**
	  * 查询是否可以转移账号
	  *
	  * @param callback
	  * @param handler
	  */

	 public TYIDManagerFuture<Bundle> yunosCheckCanMove(
			 final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 // Null future when no service is available.
		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 mService.yunosCheckCanMove(mResponse);
				 }
			 }.start();
		 }
		 return result;
	 }
	 /**
	  * 校验旧账号登陆
	  *
	  * @param account 用户账号
	  * @param password  密码
	  * @param callback
	  * @param handler
	  */

	 public TYIDManagerFuture<Bundle> yunosCheckOldAccountLogin(final String account,
			 final String password,
			 final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 // account and password are sent without the emptiness checks that yunosLogin() applies.
		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 mService.yunosCheckOldAccountLogin(mResponse, account, password);
				 }
			 }.start();
		 }
		 return result;
	 }

	 /**
	  * 移动老账号
	  *
	  * @param ticket
	  * @param callback
	  * @param handler
	  */

	 public TYIDManagerFuture<Bundle> yunosKPMove(final String ticket,
			 final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 // ticket is sent unchecked.
		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 mService.yunosKPMove(mResponse, ticket);
				 }
			 }.start();
		 }
		 return result;
	 }

	 /**
	  * 移动fota账号
	  *
	  * @param callback
	  * @param handler
	  */
	 public TYIDManagerFuture<Bundle> yunosKPMoveFota(
			 final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 // Null future when no service is available.
		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 mService.yunosKPMoveFota(mResponse);
				 }
			 }.start();
		 }
		 return result;
	 }

	 /**
	  * 获取短信网关信息
	  *
	  * @param callback
	  * @param handler
	  */

	 public TYIDManagerFuture<Bundle> yunosGetSmsGateway(
			 final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 // Null future when no service is available.
		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 mService.yunosGetSmsGateway(mResponse);
				 }
			 }.start();
		 }
		 return result;
	 }

	 /**
	  * 获取手机号和验证码
	  *
	  * @param uuid
	  * @param callback
	  * @param handler
	  */

	 public TYIDManagerFuture<Bundle> yunosGetMobileNumAndCode(final String uuid,
			 final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 // uuid is sent unchecked.
		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 mService.yunosGetMobileNumAndCode(mResponse, uuid);
				 }
			 }.start();
		 }
		 return result;
	 }

	 /**
	  * 获取用户信息
	  *
	  * @param callback
	  * @param handler
	  */

	 public TYIDManagerFuture<Bundle> yunosGetUserInfo(
			 final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {
		 // Null future when no service is available.
		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 mService.yunosGetUserInfo(mResponse);
				 }
			 }.start();
		 }
		 return result;
	 }

	 /** 根据kp获取用户信息
	  *
	  * @param kp
	  * @param callback
	  * @param handler
	  * @return
	  */
	 public TYIDManagerFuture<Bundle> yunosGetUserInfoByKP(final String kp,
			 final TYIDManagerCallback<Bundle> callback, Handler handler){
		 // kp is sent unchecked.
		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 mService.yunosGetUserInfoByKP(mResponse, kp);
				 }
			 }.start();
		 }
		 return result;
	 }

	 /**
	  * 使当前token失效
	  *
	  * @param callback
	  * @param handler
	  */

	 public TYIDManagerFuture<Bundle> yunosInvalidateToken(
			 final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 // Null future when no service is available; the token state on the service side is
		 // unchanged in that case.
		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 mService.yunosInvalidateToken(mResponse);
				 }
			 }.start();
		 }
		 return result;
	 }

	 /** 用手机号来查询账号信息
	  *
	  * @param mobileNo
	  * @param callback
	  * @param handler
	  * @return
	  */
	 public TYIDManagerFuture<Bundle> yunosGetAccountsByMobile(final String mobileNo,
			 final TYIDManagerCallback<Bundle> callback, Handler handler){

		 // mobileNo is sent unchecked.
		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 mService.yunosGetAccountsByMobile(mResponse, mobileNo);
				 }
			 }.start();
		 }
		 return result;
	 }

	 /**
	  * 通用接口调用，params中必须包含"api"
	  *
	  * @param callback
	  * @param params            传入基本参数，转成JSON传给Service
	  * @param secret            secret所需参数
	  * @param handler
	  */

	 public TYIDManagerFuture<Bundle> yunosCommonApi(final TYIDManagerCallback<Bundle> callback,
			 final HashMap<String, String> params, final String secret, final Handler handler){
		 // params must contain a non-empty "api"; a null map also throws.
		 if (params == null || TextUtils.isEmpty(params.get("api"))) {
			 throw new IllegalArgumentException("api method is empty");
		 }
		 // The JSON is built on the caller's thread before the service check, so the work is done
		 // even when the method then returns null.
		 JSONObject basicObj = new JSONObject();
		 Set<Map.Entry<String, String>> basicSet = params.entrySet();  
		 for (Map.Entry<String, String> entry : basicSet) {
			 String key = entry.getKey();
			 String value = entry.getValue();
			 // Entries with an empty or null key or value are left out. For example,
			 // {"api":"x","a":""} becomes {"api":"x"}. Key order in the JSON follows HashMap
			 // iteration, not insertion order.
			 if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
				 try {
					 basicObj.put(key, value);
				 } catch (JSONException e) {
				 } 
			 }

		 }

		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 // Only the JSON text and secret cross the Binder; secret is not added to the
					 // JSON.
					 mService.yunosCommonApi(mResponse, basicObj.toString(), secret);
				 }
			 }.start();
		 }
		 return result;
	 }

	 /**
	  *   获取登陆状态，Service不可用时返回201
	  */
	 public int yunosGetLoginState() {
		 // Defaults to 201, while getLoginState() defaults to -10 for the same no-service or
		 // failed-call case.
		 int result = 201;
		 if (mService == null) {
			 reGetService();
		 } else {
			 try {
				 result = mService.yunosGetLoginState();
			 } catch (RemoteException e) {
				 Log.d("tyid","service dead. have catch RemoteException.");
				 reGetService();
			 }
		 }
		 return result;
	 }


	 /**
	  * Returns null when no service is available or the remote call throws.
	  */
	 public String yunosGetLoginId(){
		 String loginId = null;

		 if (mService == null) {
			 reGetService();
		 } else {
			 try {
				 loginId = mService.yunosGetLoginId();
			 } catch (RemoteException e) {
				 Log.d("tyid","service dead. have catch RemoteException.");
				 reGetService();
			 }
		 }
		 return loginId;

	 }

	 /**
	  * Returns null when no service is available or the remote call throws.
	  */
	 public String yunosGetKP(){
		 String kp = null;

		 if (mService == null) {
			 reGetService();
		 } else {
			 try {
				 kp = mService.yunosGetKP();
			 } catch (RemoteException e) {
				 Log.d("tyid","service dead. have catch RemoteException.");
				 reGetService();
			 }
		 }
		 return kp;

	 }


	 /**
	  * Returns null when no service is available or the remote call throws.
	  */
	 public String yunosGetLoginSite(){
		 String loginSite = null;

		 if (mService == null) {
			 reGetService();
		 } else {
			 try {
				 loginSite = mService.yunosGetLoginSite();
			 } catch (RemoteException e) {
				 Log.d("tyid","service dead. have catch RemoteException.");
				 reGetService();
			 }
		 }
		 return loginSite;

	 }


	 /**
	  * 退出登陆，清除ID和Token。Service不可用时返回201
	  */
	 public int yunosLogout(){
		 int result = 201;
		 if (mService == null) {
			 reGetService();
		 } else {
			 try {
				 // Logout is implemented as the remote yunosClearIDAndToken; its return code is
				 // passed through unchanged.
				 result = mService.yunosClearIDAndToken();
			 } catch (RemoteException e) {
				 Log.d("tyid","service dead. have catch RemoteException.");
				 reGetService();
			 }
		 }
		 return result;
	 }

	 /**
	  * 本地拿授权码，不检查有效性，结果立刻返回，没有任何异步回调操作。
	  *
	  * @param appKey 应用Key
	  * @return  Bundle；Service为空时返回null，Service异常时返回code为201的Bundle
	  */
	 public Bundle yunosPeekToken(final String appKey){
		 // 参数校验
		 if (TextUtils.isEmpty(appKey)) {
			 throw new IllegalArgumentException("appKey is empty");
		 }
		 // A null result means no service was connected, which differs from the 201 Bundle
		 // returned on a remote failure.
		 Bundle result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 try {
				 result = mService.yunosPeekToken(appKey);
			 } catch (RemoteException e) {
				 Log.d("tyid","service dead. have catch RemoteException.");
				 reGetService();
				 // Service异常时返回code 201
				 result = new Bundle();
				 result.putInt("code", 201);
			 }
		 }
		 return result;
	 }

	 /**
	  * 申请Mtop授权Token
	  */
	 public TYIDManagerFuture<Bundle> yunosApplyMtopToken(final String ttid,
			 final String appkey, final String from, final String deviceId, 
			 final TYIDManagerCallback<Bundle> callback, Handler handler) {

		 // All four string arguments are sent unchecked.
		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 mService.yunosApplyMtopToken(mResponse, ttid, appkey, from, deviceId);
				 }
			 }.start();
		 }
		 return result;
	 }

	 /**
	  * 申请新的Mtop授权Token
	  */
	 public TYIDManagerFuture<Bundle> yunosApplyNewMtopToken(final String appMtopKey, 
			 final boolean needLoginCookies, final int loginType, final boolean needAutoLoginToken,
			 final TYIDManagerCallback<Bundle> callback, Handler handler) {

		 // The two boolean flags and loginType are passed through unchanged.
		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 mService.yunosApplyNewMtopToken(mResponse, appMtopKey, needLoginCookies, loginType, needAutoLoginToken);
				 }
			 }.start();
		 }
		 return result;
	 }
	 
	 /**
	  * 游戏中心获取appinfo
	  *
	  * @param appKey
	  * @param callback
	  * @param handler
	  *
	  */
	 public TYIDManagerFuture<Bundle> yunosGetOAuthAppInfo(final String appKey,
			 final TYIDManagerCallback<Bundle> callback, Handler handler) {

		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 // The Bundle is built inside doWork(), that is, inside start() on the
					 // caller's thread. The "appKey" key is present only when appKey is non-null.
					 // The request goes through the generic yunosCommonMethod with the operation
					 // name as a string.
					 Bundle param = new Bundle();
					 if (appKey != null) {
						 param.putString("appKey", appKey);
					 }
					 mService.yunosCommonMethod(mResponse, "yunosGetOAuthAppInfo", param);
				 }
			 }.start();
		 }
		 return result;
	 }
	 
	 /**
	  * 游戏中心获取code
	  *
	  * @param appKey
	  * @param params 如果无，需要填null
	  * @param callback
	  * @param handler
	  *
	  */
	 public TYIDManagerFuture<Bundle> yunosGenerateOAuthCode(final String appKey,
			 final Bundle params, final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 // appKey and the caller's params Bundle are nested under "appKey" and
					 // "params"; either key is omitted when its value is null.
					 Bundle param = new Bundle();
					 if (appKey != null) {
						 param.putString("appKey", appKey);
					 }
					 if (params != null) {
						 param.putBundle("params", params);
					 }
					 // Uses the same generic dispatch as yunosGetOAuthAppInfo(), selected by the
					 // name string.
					 mService.yunosCommonMethod(mResponse, "yunosGenerateOAuthCode", param);
				 }
			 }.start();
		 }
		 return result;
	 }
	 

	 /**
	  * 游戏中心获取accesstoken
	  *
	  * @param appKey
	  * @param callback
	  * @param handler
	  *
	  */
	 public TYIDManagerFuture<Bundle> yunosGenerateOAuthToken(final String appKey,
			 final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 // Only "appKey" is sent, and only when non-null.
					 Bundle param = new Bundle();
					 if (appKey != null) {
						 param.putString("appKey", appKey);
					 }
					 mService.yunosCommonMethod(mResponse, "yunosGenerateOAuthToken", param);
				 }
			 }.start();
		 }
		 return result;
	 }
	 
	 /**
	  * 游戏中心平台校验方法
	  *
	  * @param appKey
	  * @param pluginName
	  * @param params 如果无，传null
	  * @param apkSign
	  * @param sign
	  * @param callback
	  * @param handler
	  *
	  */
	 public TYIDManagerFuture<Bundle> yunosCheckOAuthAppIdentity(final String appKey, final String pluginName,
			 final Bundle params, final String apkSign, final String sign,
			 final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 // Each of the four strings and the nested params Bundle is added only when
					 // non-null, so the service sees missing keys rather than null values.
					 Bundle param = new Bundle();
					 if (appKey != null) {
						 param.putString("appKey", appKey);
					 }
					 if (pluginName != null) {
						 param.putString("pluginName", pluginName);
					 }
					 if (apkSign != null) {
						 param.putString("apkSign", apkSign);
					 }
					 if (sign != null) {
						 param.putString("sign", sign);
					 }
					 if (params != null) {
						 param.putBundle("params", params);
					 }
					 mService.yunosCommonMethod(mResponse, "yunosCheckOAuthAppIdentity", param);
				 }
			 }.start();
		 }
		 return result;
	 }
	 
	 /**
	  * 游戏中心绑定uuid
	  *
	  * @param uuid
	  * @param callback
	  * @param handler
	  *
	  */
	 public TYIDManagerFuture<Bundle> yunosGameCenterBindUuid(final String uuid,
			 final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 // "uuid" is omitted when null; the operation name selects binding.
					 Bundle param = new Bundle();
					 if (uuid != null) {
						 param.putString("uuid", uuid);
					 }
					 mService.yunosCommonMethod(mResponse, "yunosGameCenterBindUuid", param);
				 }
			 }.start();
		 }
		 return result;
	 }
	 
	 /**
	  * 游戏中心解绑uuid
	  *
	  * @param uuid
	  * @param callback
	  * @param handler
	  *
	  */
	 public TYIDManagerFuture<Bundle> yunosGameCenterUnbindUuid(final String uuid,
			 final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {

		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 // Same Bundle shape as binding; only the operation name differs.
					 Bundle param = new Bundle();
					 if (uuid != null) {
						 param.putString("uuid", uuid);
					 }
					 mService.yunosCommonMethod(mResponse, "yunosGameCenterUnbindUuid", param);
				 }
			 }.start();
		 }
		 return result;
	 }

	 /**
	  *  根据传入参数获取二维码token参数
	  * @param timestamp 时间戳
	  * @param appToken
	  * @param callback
	  * @param handler
	  */
	 public TYIDManagerFuture<Bundle> yunosGetQrCodeToken(final long timestamp, final String appToken, 
			 final TYIDManagerCallback<Bundle> callback, Handler handler){
		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 // timestamp is passed as a long, unchanged.
					 mService.yunosGetQrCodeToken(mResponse, timestamp, appToken);
				 }
			 }.start();
		 }
		 return result;
	 }

	 /**
	  * 获取登录sso TOKEN。Service异常时返回code为201的Bundle
	  */
	 public Bundle yunosLoginSsoToken() {
		 // Null when no service is connected; a Bundle with code 201 when the remote call fails.
		 Bundle result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 try {
				 result = mService.yunosLoginSsoToken();
			 } catch (RemoteException e) {
				 Log.d("tyid","service dead. have catch RemoteException.");
				 reGetService();
				 // Service异常时返回code 201
				 result = new Bundle();
				 result.putInt("code", 201);
			 }
		 }
		 return result;
	 }

	 /**
	  * 获取SSO昵称
	  * 
	  */
	 public String yunosGetSsoTaoNick() {
		 // Returns null when no service is available or the remote call throws.
		 String ssoNick = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 try {
				 ssoNick = mService.yunosGetSsoTaoNick();
			 } catch (RemoteException e) {
				 Log.d("tyid","service dead. have catch RemoteException.");
				 reGetService();
			 }
		 }
		 return ssoNick;
	 }

	 /**
     * 删除本地授权错误对应的token
     *
     * @param appKey 应用Key
     * @return 错误码
     *
     */
	 public int yunosRemoveToken(String appKey){
    	 // Defaults to 201. appKey is not checked here, unlike yunosPeekToken(), so null or empty
    	 // values reach the service.
    	 int code = 201;
 		if(mService == null){
 			reGetService();
 		}else{
 			try {
 				code =  mService.yunosRemoveToken(appKey);
 			} catch (RemoteException e) {
 				Log.d("tyid","service dead. have catch RemoteException.");
 				reGetService();
 			}
 		}
 		return code;
     }

	 /**
	  * 获取super token
	  */
	 public String yunosGetSuperToken(){
		 // Returns null when no service is available or the remote call throws.
		 String superToken = null;
		 if(mService == null){
			 reGetService();
		 }else{
			 try {
				 superToken = mService.yunosGetSuperToken();
			 } catch (RemoteException e) {
				 Log.d("tyid","service dead. have catch RemoteException.");
				 reGetService();
			 }
		 }
		 return superToken;
	 }
	 
	 
	 /**
	  * 判断手机号是否可用于注册
	  * @param mobileNo
	  * @param callback
	  * @param handler
	  */
	 public TYIDManagerFuture<Bundle> yunosCheckMobileForReg22(final String mobileNo,
				 final TYIDManagerCallback<Bundle> callback,
				 Handler handler) {

			 // Same flow as yunosCheckMobileForReg(), but sends the request to the remote
			 // yunosCheckMobileForReg22.
			 TYIDManagerFuture<Bundle> result = null;
			 if (mService == null) {
				 reGetService();
			 } else {
				 result = new TYTask(handler, callback) {

					 @Override
					 public void doWork() throws RemoteException {
						 mService.yunosCheckMobileForReg22(mResponse, mobileNo);
					 }
				 }.start();
			 }
			 return result;
		 }

	 /**
	  * 使用注册ID或手机号和密码注册
	  */
	 public TYIDManagerFuture<Bundle> yunosRegister22(final String accountName,
	         final String password, final String checkCode,
	         final TYIDManagerCallback<Bundle> callback, final Handler handler) {

	     // The same required-field checks as yunosRegister(), run before the service check.
	     if (TextUtils.isEmpty(accountName)) {
	         throw new IllegalArgumentException("accountName is empty");
	     }
	     if (TextUtils.isEmpty(password)) {
	         throw new IllegalArgumentException("password is empty");
	     }

	     TYIDManagerFuture<Bundle> result = null;
	     if (mService == null) {
	         reGetService();
	     } else {
	         // The request goes to the remote yunosRegister22 with checkCode passed as given.
	         result = new TYTask(handler, callback) {

	             @Override
	             public void doWork() throws RemoteException {
	                 mService.yunosRegister22(mResponse, accountName, password, checkCode);
	             }
	         }.start();
	     }

	     return result;
	 }
	 
	 /**
	  * 检查用户是否可以用当前id登陆
	  */
	 public TYIDManagerFuture<Bundle> yunosCheckAccountForLogin22(final String accountName,
			 final String loginType,
			 final int sellerMobile,
			 final TYIDManagerCallback<Bundle> callback,
			 Handler handler) {
		 // Same structure as the five-argument yunosCheckAccountForLogin(), but calls the remote
		 // yunosCheckIDForLogin22.
		 TYIDManagerFuture<Bundle> result = null;
		 if (mService == null) {
			 reGetService();
		 } else {
			 result = new TYTask(handler, callback) {

				 @Override
				 public void doWork() throws RemoteException {
					 mService.yunosCheckIDForLogin22(mResponse, accountName, loginType, sellerMobile);
				 }
			 }.start();
		 }
		 return result;
	 }
	 
	 /**
	  * 使用登陆账号登陆
	  */
	 public TYIDManagerFuture<Bundle> yunosLogin22(final String accountName,
	         final String loginType,
	         final String password,
	         final String sessionId,
	         final String code,
	         final TYIDManagerCallback<Bundle> callback,
	         final Handler handler) {

	     // The same required-field checks as yunosLogin(); the remaining arguments are not
	     // validated.
	     if (TextUtils.isEmpty(accountName)) {
	         throw new IllegalArgumentException("accountName is empty");
	     }
	     if (TextUtils.isEmpty(password)) {
	         throw new IllegalArgumentException("password is empty");
	     }

	     TYIDManagerFuture<Bundle> result = null;
	     if (mService == null) {
	         reGetService();
	     } else {
	         result = new TYTask(handler, callback) {

	             @Override
	             public void doWork() throws RemoteException {
	                 // Argument order matches yunosLogin(); only the remote method differs.
	                 mService.yunosLogin22(mResponse, accountName, loginType, password, sessionId, code);
	             }
	         }.start();
	     }

	     return result;
	 }
	 
}
