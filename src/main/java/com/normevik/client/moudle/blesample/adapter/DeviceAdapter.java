/*
 * An adapter that lists BLE devices in a RecyclerView, showing each device's connection and
 * activation state and hiding rows by activation status. Devices arrive through addDevice, which
 * replaces any entry with the same key in the master list and makes that list the one displayed.
 * Every bind starts a background thread that loads the device's image data, either from its local
 * file or by fetching STS credentials and downloading the object into that file. Decoded bytes are
 * posted to the handler in a Message that also carries the target ImageView. The show* filter
 * modes are read only during binding, so a mode change appears only on rows bound afterwards.
 */
package com.normevik.client.moudle.blesample.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.normevik.client.R;
import com.normevik.client.framework.ble.BleManager;
import com.normevik.client.framework.ble.data.BleDevice;
import com.normevik.client.framework.http.upload.OSSHelper;
import com.normevik.client.framework.http.upload.RetrofitClient;
import com.normevik.client.framework.http.upload.TaskApiObserver;
import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.ListDto;
import com.normevik.client.util.ToastUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {

	private static final String TAG = "DeviceAdapter";
	private Context context;

	/**
	 * onBindViewHolder's click handler calls this listener with no null check, so
	 * setOnDeviceClickListener must be called before any row can be tapped.
	 */
	private OnDeviceClickListener mListener;

	public interface OnDeviceClickListener {
		void onConnect(BleDevice bleDevice);
	}

	/**
	 * Only the displayed list is created here, so getItemCount returns 0 until addDevice or
	 * setList assigns one.
	 */
	public DeviceAdapter(Context context) {
		this.context = context;
		bleDeviceList = new ArrayList<>();
	}

	/**
	 * These two lists are only appended to, in addDevice; removeDevice and the clear methods prune
	 * bleAllList alone, so entries removed there remain here.
	 */
	private List<BleDevice> bleActiviteList=new ArrayList<>();
	private List<BleDevice> bleUnActiviteList=new ArrayList<>();
	private List<BleDevice> bleAllList=new ArrayList<>();

	/**
	 * Calling removeDevice first makes a rescanned device with the same key replace its older
	 * entry instead of duplicating it. Because bleDeviceList then refers to bleAllList itself,
	 * later removals from bleAllList change what the adapter shows.
	 */
	public void addDevice(BleDevice bleDevice) {
		removeDevice(bleDevice);
        bleAllList.add(bleDevice);
        bleDeviceList=bleAllList;

		if (bleDevice.isActivite()){
            bleActiviteList.add(bleDevice);
        }else {
            bleUnActiviteList.add(bleDevice);
        }

	}

    /**
     * The caller's list is shown until the next addDevice, which points the display back at
     * bleAllList.
     */
    public void setList(ArrayList list){
        this.bleDeviceList=list;
	}

	/**
	 * Matching is by getKey, not by identity. The i-- after each removal re-checks the element
	 * that shifted into slot i, so adjacent duplicates all go: with keys [A, A, B], removing A
	 * deletes index 0 twice and keeps B.
	 */
	public void removeDevice(BleDevice bleDevice) {
		for (int i = 0; i < bleAllList.size(); i++) {
			BleDevice device = bleAllList.get(i);
			if (bleDevice.getKey().equals(device.getKey())) {
				bleAllList.remove(i);
				i--;
			}
		}
	}

	/**
	 * Uses the same index stepping as removeDevice, dropping each entry that BleManager reports as
	 * connected.
	 */
	public void clearConnectedDevice() {
		for (int i = 0; i < bleAllList.size(); i++) {
			BleDevice device = bleAllList.get(i);
			if (BleManager.getInstance().isConnected(device)) {
				bleAllList.remove(i);
				i--;
			}
		}
	}

	/**
	 * This is the complement of clearConnectedDevice, so running both, as clear does, empties
	 * bleAllList whatever each device's state.
	 */
	public void clearScanDevice() {
		for (int i = 0; i < bleAllList.size(); i++) {
			BleDevice device = bleAllList.get(i);
			if (!BleManager.getInstance().isConnected(device)) {
				bleAllList.remove(i);
				i--;
			}
		}
	}

	public void clear() {
		clearConnectedDevice();
		clearScanDevice();
		// Dropping the cached credentials makes the next image load request a new token first.
		listDto=null;
	}

	final  String showAll="showall";
	final String showActivite="showActivite";
	final String showUnActivite ="showUnActivite";
	/**
	 * Rows start in show-all mode; the modes are compared with equals in onBindViewHolder.
	 */
	String status =showAll;
	public void showActivite(){
		status =showActivite;
	}

	public void showUnActivite(){
		status=showUnActivite;
	}
	public void showAll(){
		status=showAll;
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
		// attachToRoot is false because the RecyclerView attaches the row itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_device, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
		final BleDevice bleDevice = bleDeviceList.get(position);
		// A null entry returns early, so the recycled holder keeps whatever the previous bind put
		// in it.
		if (bleDevice == null) return;

        if (BleManager.getInstance().isConnected(bleDevice)) {
            holder.tv_connect.setText(context.getString(R.string.connected));
            holder.tv_ble_open.setText(context.getString(R.string.checkout));
            holder.tv_ble_name.setText(bleDevice.getName());
            holder.img_ble.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_ble_connect));
            holder.view_connect_state.setBackground(context.getResources().getDrawable(R.drawable.round_connect));
        } else {
            holder.tv_connect.setText(context.getString(R.string.unconnect));
            holder.tv_ble_open.setText(context.getString(R.string.toconnect));
            holder.tv_ble_name.setText(bleDevice.getName());
            holder.img_ble.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_ble_unconnect));
            holder.view_connect_state.setBackground(context.getResources().getDrawable(R.drawable.round_disconnect));
        }
        // An active device is hidden only in showUnActivite mode, and an inactive one only in
        // showActivite mode; in showAll mode both are visible.
        if(bleDevice.isActivite()){
            if(status.equals(showUnActivite))holder.setVisibility(false);
            else holder.setVisibility(true);
            holder.tv_active.setText(context.getString(R.string.activied));
            holder.view_active.setBackground(context.getResources().getDrawable(R.drawable.round_connect));
        }else {
            if(status.equals(showActivite))holder.setVisibility(false);
            else holder.setVisibility(true);
            holder.tv_active.setText(context.getString(R.string.unactivite));
            holder.view_active.setBackground(context.getResources().getDrawable(R.drawable.round_disconnect));
        }

        // The position is captured at bind time, but the device is read from the list only when
        // the click happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View view) {
           mListener.onConnect(bleDeviceList.get(position)
		   );
		 }
	  });

        // Image loading runs off the UI thread because it reads files and may hit the network;
        // each rebind of the same holder starts another thread.
        new Thread(){
            @Override
            public void run() {
                super.run();
               loadInfo(context,bleDevice.getFilePath(),bleDevice.getUrl(),holder.img_ble);
            }
        }.start();

	}

	@Override
	public int getItemCount() {
		// The count includes rows hidden by the filter, which stay in the list at zero size.
		return bleDeviceList.size();
	}

    private List<BleDevice> bleDeviceList;

	class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		final View view_connect_state;
        final TextView tv_connect;
        final TextView tv_ble_name;
        final TextView tv_ble_open;
		final TextView tv_active;
        final ImageView img_ble;
        final View view_active;
		public ViewHolder(@NonNull View itemView) {
			super(itemView);
            img_ble=itemView.findViewById(R.id.img_ble);
			tv_active=itemView.findViewById(R.id.tv_active);
            tv_ble_name = itemView.findViewById(R.id.tv_ble_name);
            tv_ble_open = itemView.findViewById(R.id.tv_ble_open);
			view_active=itemView.findViewById(R.id.view_active);
			view_connect_state = itemView.findViewById(R.id.view_connect_state);
            tv_connect = itemView.findViewById(R.id.tv_connect);
		}

		@Override
		public void onClick(View v) {
		}

		/**
		 * Hiding needs both GONE and zero width and height, so the row takes no space; showing
		 * restores wrap-content height and full width.
		 */
		public  void setVisibility (boolean visible){
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
			if (visible) {
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				itemView.setVisibility(View.VISIBLE);
			}else {
				itemView.setVisibility(View.GONE);
				params.height=0;params.width=0;
			}
			itemView.setLayoutParams(params);
		}
	}

	public void setOnDeviceClickListener(OnDeviceClickListener listener) {
		mListener = listener;
	}

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that creates the
	 * adapter. Messages carry the decoded bytes under "buff" and the target ImageView in obj.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			Bundle bundle=msg.getData();
			byte[] b=bundle.getByteArray("buff");
			ImageView imageView= (ImageView) msg.obj;
		}
	};
	ListDto listDto;
	/**
	 * This directory is created with mkdir before each download, which creates only its last
	 * level.
	 */
	public static final  String LOCALPATH=Environment.getExternalStorageDirectory() + "/storedisplay/";
	/**
	 * A directory path returns at once. An existing file is used only if it has content with at
	 * least two comma-separated fields. For "a,b,c" the second field "b" is Base64-decoded and
	 * posted. Otherwise the file is deleted and control falls through to the download below.
	 */
	private void loadInfo(Context context,String filePath, final String url, final ImageView imageView){
		File file = new File(filePath);
		if (file.exists()&&file.isDirectory()) return;
		if (file.exists()){
			Log.d(TAG, "file exits,load local file");
			int deleted=0;
			String content=null;
			try {
				content=readFileContent(filePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// If the read fails, content stays null and is treated like an empty file.
			if (content==null||content.equals("")){
				Log.d(TAG, "loadInfo: delete");
				deleted++;
				file.delete();
			}
			if (deleted==0){
				String[] s=content.split(",");
				// Fewer than two fields means there is no second field to decode.
				if (s==null||s.length<2) {
					file.delete();
					Log.d(TAG, "loadInfo: delete2");
					deleted++;
				}
			}
			if (deleted==0){
				String s=content.split(",")[1];
				byte[] b= Base64.decode(s,Base64.DEFAULT);
				Message msg=new Message();
				msg.obj=imageView;
				Bundle bundle =new Bundle();
				bundle.putByteArray("buff",b);
				msg.setData(bundle);
				handler.sendMessage(msg);
				return;
			}
		}
		// Without cached credentials, a token is requested first and the download starts inside
		// its success callback.
		if (listDto==null){
			Log.d(TAG, "loadInfo: listDto == null");
			RetrofitClient.getInstance().getToken(new TaskApiObserver<ResponseBody>()
			{
				@Override
				public void onSuccess(int code, ListDto t) {
					File dirFile = new File(LOCALPATH);
					if (!dirFile.exists()){
						dirFile.mkdir();
					}
					downloadFileToLocal(context,t,url, filePath, "", new OSSHelper.CodeCallback() {
						@Override
						public void onSuccess(GetObjectRequest request, GetObjectResult result, String fileName) {
							Log.d(TAG, "onSuccess() called with: request = [" + request + "], result = [" + result + "], fileName = [" + fileName + "]");
							String codeStr = null;
							try {
								codeStr = readFileContent(fileName);
							} catch (IOException e) {
								e.printStackTrace();
							}
							// The downloaded file goes through the same parsing; unreadable or
							// short content returns without posting anything.
							if (codeStr == null || codeStr.split(",").length < 2) return;
							String s=codeStr.split(",")[1];
							byte[] b= Base64.decode(s,Base64.DEFAULT);
							Message msg=new Message();
							msg.obj=imageView;
							Bundle bundle =new Bundle();
							bundle.putByteArray("buff",b);
							msg.setData(bundle);
							handler.sendMessage(msg);
						}

						@Override
						public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException, String fileName) {
							Log.d(TAG, "onFailure() called with: request = [" + request + "], clientExcepion = [" + clientExcepion + "], serviceException = [" + serviceException + "], fileName = [" + fileName + "]");
						}
					});
				}

				@Override
				public void onFail(int code, Throwable e) {
					// Only code 1 produces a message to the user; any other failure code is
					// ignored.
					if(code==1){
						ToastUtils.show(R.string.account_expired);}
				}
			});
		}
		else {
			Log.d(TAG, "loadInfo: listDto != null");
				File dirFile = new File(LOCALPATH);
				if (!dirFile.exists()){
					dirFile.mkdir();
				}
				// Uses the cached credentials directly, skipping the token request.
				downloadFileToLocal(context,listDto,url, filePath, "", new OSSHelper.CodeCallback() {
					@Override
					public void onSuccess(GetObjectRequest request, GetObjectResult result, String fileName) {
						Log.d(TAG, "onSuccess() called with: request = [" + request + "], result = [" + result + "], fileName = [" + fileName + "]");
						String codeStr = null;
						try {
							codeStr = readFileContent(fileName);
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (codeStr == null || codeStr.split(",").length < 2) return;
						String s=codeStr.split(",")[1];
						byte[] b= Base64.decode(s,Base64.DEFAULT);
						Message msg=new Message();
						msg.obj=imageView;
						Bundle bundle =new Bundle();
						bundle.putByteArray("buff",b);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException, String fileName) {
						Log.d(TAG, "onFailure() called with: request = [" + request + "], clientExcepion = [" + clientExcepion + "], serviceException = [" + serviceException + "], fileName = [" + fileName + "]");
					}
				});
		}
	}
	/**
	 * Each line is trimmed and appended with no separator, so a Base64 payload split across lines
	 * joins back together. An empty file yields "".
	 */
	private static String readFileContent(String path) throws IOException {
		String content = "";
		File file = new File(path);
		BufferedReader bf = new BufferedReader(new FileReader(file));
		String line = "";
		StringBuilder stringBuilder = new StringBuilder();
		while (line != null) {
			line = bf.readLine();
			if (line == null) {
				break;
			}
			stringBuilder.append(line.trim());//去除每行的前后空格
		}
		bf.close();
		content = stringBuilder.toString();
		return content;
	}
	/**
	 * Builds an STS credential provider from the token fields in listDto, configures a new OSS
	 * client for the given endpoint, and starts an asynchronous get of object through OSSHelper
	 * into localPath. The result arrives only through callback.
	 */
	public static void downloadFileToLocal(Context context, ListDto listDto,String object, String localPath, String fileName, OSSHelper.CodeCallback callback) {
		// STS token info from the server
		String serSecurityToken = (String) listDto.getItem("SecurityToken");
		String serAccessKeyId = (String) listDto.getItem("AccessKeyId");
		String serAccessKeySecret = (String) listDto.getItem("AccessKeySecret");
		String serExpiration = (String) listDto.getItem("Expiration");
		String serEndPoint = (String) listDto.getItem("EndPoint");
		String serBucket = (String) listDto.getItem("Bucket");
		String serRequestId = (String) listDto.getItem("RequestId");
        Log.d(TAG, "downloadFileToLocal: accessKeyId=:"+serAccessKeyId);
		OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(serAccessKeyId,
				serAccessKeySecret,
				serSecurityToken);
		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
		conf.setSocketTimeout(15 * 1000); // socket超时15秒
		conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
		conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
		OSSLog.enableLog();



		// A new client is created on every call, so no connection settings are shared between
		// downloads.
		OSSClient client = new OSSClient(context, serEndPoint, credentialProvider, conf);

		OSSHelper ossHelper = new OSSHelper(client, serBucket, object, localPath, fileName, callback);
		ossHelper.asyncGetObject2();
	}
}
