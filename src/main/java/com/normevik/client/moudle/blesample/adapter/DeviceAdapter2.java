/*
 * Shows Bluetooth devices in a RecyclerView, keeping three backing lists (every added device,
 * connected devices, and devices with a state above 0) and pointing bleDeviceList at whichever one
 * is on screen. Binding a row picks the display name, works out the connection state from
 * BleManager together with localDevicesMap, and records connected devices in the connected list. A
 * device picture is loaded on a new thread per bind. loadInfo reads a local file and
 * Base64-decodes the part after the first comma, or fetches a token and downloads the file through
 * OSS first. The decoded bytes are posted to the handler, which checks the row's tag before
 * drawing the picture with Glide.
 */
package com.normevik.client.moudle.blesample.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.bumptech.glide.Glide;
import com.normevik.client.R;
import com.normevik.client.framework.ble.BleManager;
import com.normevik.client.framework.ble.data.BleDevice;
import com.normevik.client.framework.http.config.LocalFileConfig;
import com.normevik.client.framework.http.upload.OSSHelper;
import com.normevik.client.framework.http.upload.RetrofitClient;
import com.normevik.client.framework.http.upload.TaskApiObserver;
import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.ListDto;
import com.normevik.client.moudle.cache.LocalDeviceNameCache;
import com.normevik.client.util.StringUtils;
import com.normevik.client.util.ToastUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class DeviceAdapter2 extends RecyclerView.Adapter<DeviceAdapter2.ViewHolder> {

    private static final String TAG = DeviceAdapter2.class.getSimpleName();
    /**
     * Every device passed to addDevice, in arrival order; the other two lists hold entries from
     * this list.
     */
    private List<BleDevice> bleAllList = new ArrayList<>();
    /**
     * Devices that were bound as connected or added by addConnectedDevices.
     */
    private List<BleDevice> bleConnectedList = new ArrayList<>();
    /**
     * Only devices whose state is above 0 when added, for example states 1 to 4; state 0 devices
     * never appear here.
     */
    private List<BleDevice> bleActivityList = new ArrayList<>();
    /**
     * The list the RecyclerView shows. After addDevice or any show call it is the same object as
     * one of the three lists above, not a copy, so size and positions follow that list directly.
     */
    private List<BleDevice> bleDeviceList;
    private OnDeviceClickListener mListener;
    private Context context;
    /**
     * Null until a token request succeeds; while null, every network load asks for a token first.
     * clearAll resets it so the next load fetches a fresh one.
     */
    ListDto listDto;//用于访问云端资源
    /**
     * Keyed by serial number. onBindViewHolder shows a device missing from this map as
     * unconnected, even when BleManager reports it connected.
     */
    Map<String, BleDevice> localDevicesMap = null;//当前连接设备的状态，查询使用
    private boolean isShowImage = true; //图片显示开关
    /**
     * Only affects rows bound after the call; rows already on screen keep their pictures.
     */
    public void setShowImage(boolean isShow){
        isShowImage = isShow;
    }

    public DeviceAdapter2(Context context) {
        this.context = context;
        bleDeviceList = new ArrayList<>();
    }

    public interface OnDeviceClickListener {
        void onConnect(BleDevice bleDevice);
    }

    /**
     * Switches the shown list to the full list but does not notify the RecyclerView; a later
     * notify or showAllList call is needed to redraw.
     */
    public void addDevice(BleDevice bleDevice) {
        bleAllList.add(bleDevice);
        bleDeviceList = bleAllList;
        if (bleDevice.getState() > 0) {
            bleActivityList.add(bleDevice);
        }
    }

    /**
     * Stores the reference only and triggers no redraw; the map is read again on each bind.
     */
    public void updateDevicesState(Map<String, BleDevice> localDevicesMap) {
        this.localDevicesMap = localDevicesMap;
    }

    /**
     * Each show method swaps the shown list and redraws everything, so positions refer to the new
     * list from then on.
     */
    public void showAllList() {
        bleDeviceList = bleAllList;
        notifyDataSetChanged();
    }

    public void showConnectedList() {
        bleDeviceList = bleConnectedList;
        notifyDataSetChanged();
    }

    public void showActivityList() {
        bleDeviceList = bleActivityList;
        notifyDataSetChanged();
    }

    /**
     * Matches the listed device's serial number against the incoming device's name and adds the
     * first match only; nothing is added when no serial matches, and no redraw is triggered.
     */
    public void addConnectedDevices(BleDevice bleDevice) {
        for (BleDevice sdiBleDevice : bleAllList) {
            if (sdiBleDevice.getSn().equals(bleDevice.getName())) {
                bleConnectedList.add(sdiBleDevice);
                break;
            }
        }
    }

    /**
     * Clearing listDto forces a new token request on the next image download.
     */
    public void clearAll() {
        bleAllList.clear();
        bleConnectedList.clear();
        bleDeviceList.clear();
        bleActivityList.clear();
        listDto = null;
    }

    /**
     * Matches by key and removes only the first match, then stops; no match leaves the list
     * unchanged.
     */
    private void removeConnectedDevice(BleDevice connectedDevice) {
        for (int i = 0; i < bleConnectedList.size(); i++) {
            BleDevice sdiBleDevice = bleConnectedList.get(i);
            if (connectedDevice.getKey().equals(sdiBleDevice.getKey())) {
                bleConnectedList.remove(i);
                return;
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_device, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (position >= bleDeviceList.size()) {//列表可能已被清空或切换，防止越界
            return;
        }
        BleDevice bleDevice = bleDeviceList.get(position);
        if (bleDevice == null) return;

        String deviceName = LocalDeviceNameCache.getLocalDeviceName(bleDevice.getSn());//优先显示本地为设备取的别名
        if (StringUtils.isNotNull(deviceName)) {
            holder.tv_ble_name.setText(deviceName);
        } else {
            holder.tv_ble_name.setText(bleDevice.getdName());
        }
        holder.tv_ble_sn.setText("" + bleDevice.getSn());
        // A row counts as connected only when BleManager reports it connected and localDevicesMap
        // has its serial number. Example: BleManager true but the map lacks the serial gives
        // "unconnected"; a null map shows every row unconnected.
        boolean isConnect = BleManager.getInstance().isConnected(bleDevice);
        if (localDevicesMap != null && localDevicesMap.containsKey(bleDevice.getSn())) {
            // Copies the underlying device object from the map entry onto the listed device, so
            // later calls on this entry use the current connection's device.
            bleDevice.setDevice(localDevicesMap.get(bleDevice.getSn()).getDevice());
        } else {
            isConnect = false;
        }
        if (isConnect) {
            holder.tv_connect.setText(context.getString(R.string.connected));
            holder.tv_ble_open.setText(context.getString(R.string.checkout));
            holder.img_ble.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_ble_connect));
            holder.view_connect_state.setBackground(context.getResources().getDrawable(R.drawable.round_connect));
            // Removing by key before adding keeps one entry per device in the connected list. The
            // device is moved to its end, except while that list is the one shown and being bound.
            if (bleDeviceList != bleConnectedList) {
                removeConnectedDevice(bleDevice);
                bleConnectedList.add(bleDevice);
            }
        } else {
            holder.tv_connect.setText(context.getString(R.string.unconnect));
            holder.tv_ble_open.setText(context.getString(R.string.toconnect));
            holder.img_ble.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_ble_unconnect));
            holder.view_connect_state.setBackground(context.getResources().getDrawable(R.drawable.round_disconnect));
        }
        // States outside 0 to 4 leave the text empty and do not set the view_active background, so
        // a recycled row keeps its previous colour.
        String activeStateText = "";
        //0未激活，1已激活，2在线，3离线，4维修
        switch (bleDevice.getState()) {
            case 0:
                activeStateText = context.getString(R.string.unactivite);
                holder.view_active.setBackground(context.getResources().getDrawable(R.drawable.round_disconnect));
                break;
            case 1:
                activeStateText = context.getString(R.string.activied);
                holder.view_active.setBackground(context.getResources().getDrawable(R.drawable.round_connect));
                break;
            case 2:
                activeStateText = context.getString(R.string.device_online);
                holder.view_active.setBackground(context.getResources().getDrawable(R.drawable.round_connect));
                break;
            case 3:
                activeStateText = context.getString(R.string.device_offline);
                holder.view_active.setBackground(context.getResources().getDrawable(R.drawable.round_disconnect));
                break;
            case 4:
                activeStateText = context.getString(R.string.device_repair);
                holder.view_active.setBackground(context.getResources().getDrawable(R.drawable.round_disconnect));
                break;
        }
        holder.tv_active.setText(activeStateText);
        holder.img_ble.setTag(R.id.img_ble, bleDevice.getFilePath());//图片到达时据此判断该行是否仍是此设备
        // A click opens the device this row was bound to.
        holder.itemView.setOnClickListener(view -> mListener.onConnect(bleDevice));

        if (!TextUtils.isEmpty(bleDevice.getFilePath()) || !TextUtils.isEmpty(bleDevice.getUrl())) {//设备图片不是必需的
            // Each bind starts its own thread, so scrolling a row out and back starts another
            // load; results for a row that now shows another device are dropped by the handler's
            // tag check.
            if(isShowImage){
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        loadInfo(context, bleDevice.getFilePath(), bleDevice.getUrl(), holder.img_ble);
                    }
                };
                thread.start();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list currently shown, not the full list.
        return bleDeviceList.size();
    }

    /**
     * Looks up the row's views once per holder so binding does not search the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView img_ble;
        final TextView tv_ble_sn;
        final TextView tv_active;
        final TextView tv_ble_name;
        final TextView tv_ble_open;
        final View view_active;
        final View view_connect_state;
        final TextView tv_connect;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_ble = itemView.findViewById(R.id.img_ble);
            tv_ble_sn = itemView.findViewById(R.id.tv_ble_sn);
            tv_active = itemView.findViewById(R.id.tv_active);
            tv_ble_name = itemView.findViewById(R.id.tv_ble_name);
            tv_ble_open = itemView.findViewById(R.id.tv_ble_open);
            view_active = itemView.findViewById(R.id.view_active);
            view_connect_state = itemView.findViewById(R.id.view_connect_state);
            tv_connect = itemView.findViewById(R.id.tv_connect);
        }

        /**
         * Hiding sets both GONE and a zero size; showing restores a wrap-content height and a
         * match-parent width before reapplying the layout parameters.
         */
        public void setVisibility(boolean isVisible) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (isVisible) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                params.height = 0;
                params.width = 0;
            }
            itemView.setLayoutParams(params);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Must be set before any row is clicked, since the row click calls it without a null check.
     */
    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 显示图片
     *
     * @param buff 图片数据
     * @param imageView 显示图片的控件
     */
    private void showImage(final byte[] buff, ImageView imageView) {
        // Called from the handler, so it runs on the adapter's looper thread, where Glide's into()
        // is allowed.
        InputStream imageStream = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 decodes at half width and half height, a quarter of the pixels;
            // an 800 by 600 picture becomes 400 by 300.
            options.inSampleSize = 2;//比例压缩
            imageStream = new ByteArrayInputStream(buff);
            Bitmap bitmap = new SoftReference<Bitmap>(BitmapFactory.decodeStream(imageStream, null, options)).get();

            Glide.with(context).load(bitmap).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (imageStream != null) {
                try {
                    imageStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * This Handler is bound to the looper of the thread that builds the adapter. Glide's into()
     * needs the main thread, so the adapter must be constructed there. The "buff" and "path" keys
     * must match what loadInfo puts in the Bundle. A picture whose path is no longer the row's (the
     * row was bound to another device meanwhile) is dropped.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            // The byte array comes from the Bundle and the target view from msg.obj, both set by
            // loadInfo before sending.
            byte[] buff = data.getByteArray("buff");
            ImageView imageView = (ImageView) msg.obj;
            // Compares the path the picture was loaded for with the path now tagged on the view; a
            // null and an equal path both count as equal under TextUtils.equals.
            if (!TextUtils.equals(data.getString("path"), (String) imageView.getTag(R.id.img_ble))) return;
            showImage(buff, imageView);
        }
    };

    /**
     * 加载视图及信息
     */
    private void loadInfo(Context context, String filePath, String url, ImageView imageView) {
        if (TextUtils.isEmpty(filePath)) return;//没有本地路径，下载的文件无处保存
        File file = new File(filePath);
        if (file.exists() && file.isDirectory() && TextUtils.isEmpty(url)) {//路径是目录且没有地址时不加载
            return;
        }
        //本地读取，现在拿文件内容
        if (file.exists() && !file.isDirectory()) {
            Log.d(TAG, "file exits,load local file");
            // The file content is read as one string (lines trimmed and joined) and the part after
            // the first comma is taken as Base64. Example: "head,payload" decodes "payload";
            // "a,b,c" uses only "b".
            String content = null;
            boolean isDelete = false;

            try {
                content = readFileContent(filePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            //校验文件内容是否符合规范
            if (content == null || content.equals("")) {
                // A deleted file is not returned from: control leaves this block and falls through
                // to the network section below, which passes filePath as the local path for a new
                // download.
                Log.d(TAG, "loadInfo: delete");
                file.delete();
                isDelete = true;
            }
            if (!isDelete) {
                String[] split = content.split(",");
                // Content without any comma splits into one part, so it counts as malformed and
                // the file is deleted like an empty one.
                if (split == null || split.length < 2) {
                    file.delete();
                    isDelete = true;
                    Log.d(TAG, "loadInfo: delete2");
                }
            }
            if (!isDelete) {
                Log.d(TAG, "authString: =======" + content);
                String base64Data = content.split(",")[1];
                Log.d(TAG, "authString2: =======" + base64Data);
                byte[] bytes = null;
                try {
                    bytes = Base64.decode(base64Data, Base64.DEFAULT);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A decode failure returns without deleting the file or downloading again, unlike
                // an empty or comma-less file.
                if (bytes == null) {
                    return;
                }
                // The path travels with the bytes so the handler can tell whether the row still
                // shows this device when the message arrives.
                Message message = new Message();
                message.obj = imageView;
                Bundle bundle = new Bundle();
                bundle.putByteArray("buff", bytes);
                bundle.putString("path", filePath);
                message.setData(bundle);
                handler.sendMessage(message);
                return;
            }
        }
        //联网，下载文件并解析
        if (listDto == null) {//第一次请求，请求token，返回的是访问云端资源的凭据
            Log.d(TAG, "loadInfo: listDto == null");
            // The token reply becomes listDto; the download only starts once it is stored, since
            // downloadFileToLocal reads its credentials from it.
            RetrofitClient.getInstance().getToken(new TaskApiObserver<ResponseBody>() {
                @Override
                public void onSuccess(int code, ListDto tokenDto) {
                    listDto = tokenDto;
                    // mkdir creates only the last directory level; parents of LOCAL_PATH must
                    // already exist.
                    File file = new File(LocalFileConfig.LOCAL_PATH);//创建本地目录
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    downloadFileToLocal(context, listDto, url, filePath, "", new OSSHelper.CodeCallback() {
                        @Override
                        public void onSuccess(GetObjectRequest request, GetObjectResult result, String fileName) {
                            Log.d(TAG, "onSuccess() called with: request = [" + request + "], result = [" + result + "], fileName = [" + fileName + "]");
                            String content = null;
                            try {
                                content = readFileContent(fileName);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // The callback's fileName is read, not filePath; content with fewer
                            // than two comma-separated parts shows nothing and leaves the file in
                            // place.
                            if (content == null || content.split(",").length < 2) return;
                            String base64Data = content.split(",")[1];

                            byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
                            Message message = new Message();
                            message.obj = imageView;
                            Bundle bundle = new Bundle();
                            bundle.putByteArray("buff", bytes);
                            bundle.putString("path", filePath);
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }

                        @Override
                        public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException, String fileName) {
                            Log.d(TAG, "onFailure() called with: request = [" + request + "], clientExcepion = [" + clientExcepion + "], serviceException = [" + serviceException + "], fileName = [" + fileName + "]");
                        }
                    });//在此处进行文件操作
                }

                @Override
                public void onFail(int errorCode, Throwable e) {
                    // Only error code 1 tells the user; every other failure ends the load with no
                    // picture and no message.
                    if (errorCode == 1) {//鉴权失败
                        ToastUtils.show(R.string.account_expired);
                    }
                }
            });
        } else {
            // Reuses the stored credentials without asking for a token; they stay in use until
            // clearAll resets listDto.
            Log.d(TAG, "loadInfo: listDto != null");
            File localDir = new File(LocalFileConfig.LOCAL_PATH);//创建本地目录
            if (!localDir.exists()) {
                localDir.mkdir();
            }
            downloadFileToLocal(context, listDto, url, filePath, "", new OSSHelper.CodeCallback() {
                @Override
                public void onSuccess(GetObjectRequest request, GetObjectResult result, String fileName) {
                    Log.d(TAG, "onSuccess() called with: request = [" + request + "], result = [" + result + "], fileName = [" + fileName + "]");
                    String content = null;
                    try {
                        content = readFileContent(fileName);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (content == null || content.split(",").length < 2) return;
                    String base64Data = content.split(",")[1];

                    byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);

                    Message message = new Message();
                    message.obj = imageView;
                    Bundle bundle = new Bundle();
                    bundle.putByteArray("buff", bytes);
                    bundle.putString("path", filePath);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }

                @Override
                public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException, String fileName) {
                    Log.d(TAG, "onFailure() called with: request = [" + request + "], clientExcepion = [" + clientExcepion + "], serviceException = [" + serviceException + "], fileName = [" + fileName + "]");
                }
            });//在此处进行文件操作
        }
    }

    //读取文件内容，各行去除首尾空白后拼接
    private String readFileContent(String filePath) throws IOException {
        // Lines are joined with no separator, so Base64 text broken over several lines is rejoined
        // into one string; an empty file gives an empty string, which loadInfo treats as invalid.
        File file = new File(filePath);
        BufferedReader br = new BufferedReader(new FileReader(file));//构造一个BufferedReader类来读取文件
        String s = "";
        StringBuilder result = new StringBuilder();
        while (s != null) {//使用readLine方法，一次读一行
            s = br.readLine();
            if (s == null) {
                break;
            }
            result.append(s.trim());

        }
        br.close();
        return result.toString();
    }

    public void downloadFileToLocal(Context context, ListDto listDto, String objectKey, String localPath, String fileName, OSSHelper.CodeCallback callback) {
        // Reads five string items from the token reply; the key, secret and security token form a
        // temporary STS credential for the OSS client.
        String token = (String) listDto.getItem("SecurityToken");
        String key = (String) listDto.getItem("AccessKeyId");
        String secret = (String) listDto.getItem("AccessKeySecret");
        String enpoint = (String) listDto.getItem("EndPoint");
        String bucket = (String) listDto.getItem("Bucket");

        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(key, secret, token);
        ClientConfiguration conf = new ClientConfiguration();
        // Connection and socket timeouts are 15 seconds each (15 * 1000 ms); the client runs at
        // most 5 requests at once and retries a failed one at most twice.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        OSSLog.enableLog();
        // A new client is built on every call, so each download uses the credentials in the
        // listDto it was given.
        OSSClient oss = new OSSClient(context, enpoint, credentialProvider, conf);
        // objectKey is the device's url and localPath its filePath; results come back only through
        // the callback, whose methods build and post the handler message.
        OSSHelper ossHelper = new OSSHelper(oss, bucket, objectKey, localPath, fileName, callback);
        ossHelper.asyncGetObject2();
    }
}
