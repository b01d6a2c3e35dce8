/*
 * Keeps the list of pending local notifications, schedules each as an AlarmManager broadcast to
 * LocalNotificationReceiver, and stores the list in the private file noti.dat so it outlives the
 * process. One shared instance is used, and its constructor reloads the file. The requestCode of
 * each entry doubles as the PendingIntent request code, so scheduling, cancelling and removal all
 * find an entry by that code. Methods that change the list do not save it; callers follow them
 * with writeNotifyListFile. Badge counts live separately in SharedPreferences and are announced by
 * a broadcast.
 */
package kr.co.seltetro.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.linecorp.LGGRTW.R;
import com.linecorp.LGMARBLE.LGMARBLE;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class LocalNotificationManager {
    private static final String NOTIFY_LIST_FILE_NAME = "noti.dat";
    public final String SharedPreferenceName = "DS_LOCAL_NOTIFICATION_PREFAB";
    public final String KeyAccumulativeBadgeCount = "KEY_ACCUMULATIVE_BADGE_COUNT";

    private Context mContext = null;
    /**
     * Stays null if the service lookup throws; every alarm step is then skipped while list changes
     * still happen.
     */
    private AlarmManager alarmManager = null;
    /**
     * Replaced wholesale by readNotifyListFile with the list loaded from the file.
     */
    private ArrayList<LocalNotifyModel> notifyModelList = new ArrayList<LocalNotifyModel>();
    private FileSerializable fileManager;
    private static LocalNotificationManager localNotifiManager;

    public LocalNotificationManager(Context c) {
        mContext = c;
        try{
            alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        }catch(Exception e){
            e.printStackTrace();
        }

        fileManager = new FileSerializable(mContext);
        readNotifyListFile();
    }

    /**
     * Creates the shared instance on the first call using that context; later calls return it and
     * ignore c.
     */
    public static LocalNotificationManager getInstance(Context c) {

        if(localNotifiManager == null)
            localNotifiManager = new LocalNotificationManager(c);

        return localNotifiManager;
    }

    /**
     * brief     : 뱃지 카운트를 누적한다.
     * param num : 누적할 카운트
     */
    public void AddBadgeCount(int num)
    {
        // For example, a stored count of 3 with num 1 broadcasts 4 and stores 4.
        if( mContext != null )
        {
            int badge = GetBadgeCount();
            badge += num;

            ShowBadgeCount(badge);
            PutBadgeCount(badge);
        }
    }

    /**
     * brief   : 누적되고 있기 뱃지 카운트를 클라이언트에서 초기화 한다.
     */
    public void ClearBadgeCount()
    {
        if( mContext != null )
        {
            PutBadgeCount(0);
            ShowBadgeCount(0);
        }
    }

    /**
     * brief     : 누적되고 있기 뱃지 카운트를 클라이언트에서 임의로 세팅한다.
     * param num : 세팅할 카운트 숫자
     */
    public void ShowBadgeCount(int num)
    {
        // Only announces num by broadcast, naming this package and the LGMARBLE activity class;
        // the stored count is left unchanged.
        if( mContext != null )
        {
            Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            badgeIntent.putExtra("badge_count_package_name", mContext.getPackageName());
            badgeIntent.putExtra("badge_count_class_name", LGMARBLE.class.getName());
            badgeIntent.putExtra("badge_count", num);
            mContext.sendBroadcast(badgeIntent);
        }
    }

    /**
     * brief  : SharedPreference에서 현재까지 누적되고 있는 뱃지 카운트를 읽어온다.
     * return : 현재 누적되고 있는 카운트 숫자
     */
    public int GetBadgeCount()
    {
        // Returns 0 when the key has never been written.
        SharedPreferences pref = mContext.getSharedPreferences(SharedPreferenceName, Context.MODE_PRIVATE);
        if( pref != null )
            return pref.getInt(KeyAccumulativeBadgeCount, 0);

        return 0;
    }

    /**
     * brief     : SharedPreference에 뱃지 카운트를 업데이트 시킨다.
     * param num : 업데이트 시킬 숫자
     */
    public void PutBadgeCount(int num)
    {
        SharedPreferences.Editor edit = mContext.getSharedPreferences(SharedPreferenceName, Context.MODE_PRIVATE).edit();
        if(edit != null)
        {
            edit.putInt(KeyAccumulativeBadgeCount, num);
            // apply writes to disk in the background, while the new value is visible to readers at
            // once.
            edit.apply();
        }
    }

    /**
     * brief : 등록된 논티피케이션 리스트를 읽어와서 알람매니저 등록을 한다.
     * param keepPastDue : false면 지난 알람은 목록에서 제거하고, true면 곧바로 다시 등록한다.
     */
    public void registerAllNotications(boolean keepPastDue){
        // now is the same for the whole pass. For example, a past-due entry at
        // index 2 is set for now + 502 ms.
        long now = System.currentTimeMillis();
        for(int i = 0; i< notifyModelList.size(); i++){
            LocalNotifyModel payLoad = notifyModelList.get(i);
            long triggerAtMillis = payLoad.triggerAtMillis;
            // With keepPastDue false, entries already due are dropped, and i-- keeps the index on
            // the element that slid into the removed slot.
            if(triggerAtMillis <= now && !keepPastDue) {
                notifyModelList.remove(payLoad);
                i--;
                continue;
            }

            //past-due entries fire shortly, staggered by index
            triggerAtMillis = (triggerAtMillis <= now) ? (500 + i) + now : triggerAtMillis;
            if( alarmManager != null )
            {
                Intent alarmReceiver = CreateExplicitIntent(mContext);
                alarmReceiver.putExtra("request_code_value", payLoad.requestCode);
                alarmReceiver.putExtra("title_value", payLoad.title);
                alarmReceiver.putExtra("message_value", payLoad.message);
                // The model keeps only whether a badge was requested, so the re-sent badge value
                // is 1 whatever count was first scheduled.
                if(payLoad.badge == true)
                    alarmReceiver.putExtra("badge_value", 1);

                PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, payLoad.requestCode, alarmReceiver, PendingIntent.FLAG_UPDATE_CURRENT);
                // Uses inexact set, and the list is not saved here; the boot path in
                // LocalNotificationReceiver writes it afterwards.
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            }
        }
    }

    /**
     * brief : AlarmManager로 지정된 시간에 논티피케이션을 발생하도록 한다.
     * param requestCode  : 하나의 스케쥴을 구분하기 위한 값
     * param triggerAtMillis : 알람을 보여줄 시간, 현재시간 + 초단위 셋팅
     * param title : 메시지 타이틀
     * param message : 메시지 내용
     * param badgeCount : 뱃지프로퍼티 유무
     */
    public void scheduleNotification(int requestCode, long triggerAtMillis, String title, String message, int badgeCount){
        LocalNotifyModel notifyModel = new LocalNotifyModel();
        notifyModel.requestCode = requestCode;
        notifyModel.triggerAtMillis = triggerAtMillis;
        notifyModel.title = title;
        // Only whether badgeCount is nonzero is kept in the saved model, while the alarm below
        // carries the exact count.
        notifyModel.badge = badgeCount != 0;
        notifyModel.message = message;
        removeNofityList(notifyModel.requestCode);		//duplicated notification_requestcode was removed from list
        notifyModelList.add(notifyModel);
        if( alarmManager != null )
        {
            Intent alarmReceiver = CreateExplicitIntent(mContext);
            alarmReceiver.putExtra("request_code_value", notifyModel.requestCode);
            alarmReceiver.putExtra("title_value", notifyModel.title);
            alarmReceiver.putExtra("message_value", notifyModel.message);
            if(badgeCount != 0)
                alarmReceiver.putExtra("badge_value", badgeCount);

            // Same explicit intent and request code as any earlier alarm for this code, plus
            // FLAG_UPDATE_CURRENT, so the existing PendingIntent is reused with the new extras and
            // setting it again replaces the old alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, notifyModel.requestCode, alarmReceiver, PendingIntent.FLAG_UPDATE_CURRENT);
            // setExact is used from KitKat on to keep the requested time; older versions use set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, notifyModel.triggerAtMillis, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, notifyModel.triggerAtMillis, pendingIntent);
            }
        }
    }

    /**
     * brief : 알람매지저에 등록된 모든 스케쥴을 취소한다.
     */
    public void cancelAllNotifications(){
        if( alarmManager != null )
        {
            for(int i = 0; i< notifyModelList.size(); i++){
                LocalNotifyModel payLoad = notifyModelList.get(i);

                // This matches the scheduled PendingIntent because extras play no part in
                // matching; FLAG_UPDATE_CURRENT also overwrites its extras with the "@cancel@"
                // title, which LocalNotificationReceiver treats as nothing to show.
                Intent alarmReceiver = CreateExplicitIntent(mContext);
                alarmReceiver.putExtra("title_value", "@cancel@");
                PendingIntent pendIntent = PendingIntent.getBroadcast(mContext, payLoad.requestCode, alarmReceiver, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.cancel(pendIntent);
            }
        }

        // The list is cleared even when no AlarmManager is available.
        notifyModelList.clear();
    }

    /**
     * brief : 단일 스케쥴을 취소한다.
     * param requestCode  : 단일 스케쥴을 구분하기 위한 값
     */
    public void cancelNofitication(int requestCode){
        if( alarmManager != null )
        {
            // An intent without extras still matches the scheduled one, since extras are ignored
            // when PendingIntents are matched.
            Intent alarmReceiver = CreateExplicitIntent(mContext);
            PendingIntent pendIntent = PendingIntent.getBroadcast(mContext, requestCode, alarmReceiver, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(pendIntent);
        }

        removeNofityList(requestCode);
    }

    /**
     * Removes entries with this requestCode from the in-memory list only; any exception during the
     * pass is caught and ignored.
     */
    public void removeNofityList(int requestCode){
        try{
            for(LocalNotifyModel payLoad : notifyModelList){
                if(requestCode == payLoad.requestCode)
                    notifyModelList.remove(payLoad);
            }
        }catch(Exception e){

        }
    }
    /**
     * A missing or unreadable file yields a freshly constructed LocalNotifyModel, so the list then
     * comes from that new model.
     */
    public void readNotifyListFile(){
        LocalNotifyModel notifyModel = fileManager.readNotifyFile(NOTIFY_LIST_FILE_NAME);
        notifyModelList = notifyModel.getNotifyList();		//copy reference!!
    }
    /**
     * Wraps the current list in a new model and serializes it over the whole file; write errors
     * are ignored.
     */
    public void writeNotifyListFile(){
        LocalNotifyModel notifyModel = new LocalNotifyModel();
        notifyModel.setNotifyList(notifyModelList);
        fileManager.writeNotifyFile(notifyModel, NOTIFY_LIST_FILE_NAME);
    }

    //AlarmManager를 위해 수동적인 Intent 셋팅을 한다.
    private Intent CreateExplicitIntent(Context context)
    {
        // Scheduling and cancelling both build the intent here, so component and action stay
        // identical and their PendingIntents match; the action string is also what
        // LocalNotificationReceiver compares against.
        Intent explicitIntent = new Intent();
        ComponentName componentName = new ComponentName(context.getPackageName(), LocalNotificationReceiver.class.getName());
        explicitIntent.setComponent(componentName);
        String action = context.getString(R.string.ACTION_MODOOMARBLE_NOTIFICATION);
        explicitIntent.setAction(action);

        return explicitIntent;
    }

    /**
     * 설정된 노티피케이션 알람을 파일로 관리한다.
     */
    public class FileSerializable{
        Context context;
        public FileSerializable(Context context){
            this.context = context;
        }

        /**
         * Any failure, such as a missing file or a class mismatch, leaves object null and a new
         * LocalNotifyModel is returned instead.
         */
        public LocalNotifyModel readNotifyFile(String filename){
            LocalNotifyModel object = null;
            ObjectInputStream in = null;
            FileInputStream inputStream = null;

            try {
                inputStream = context.openFileInput(filename);
                in = new ObjectInputStream(inputStream);
                object = (LocalNotifyModel)in.readObject();
                inputStream.close();
                in.close();
            }
            catch (Exception e) {
            }

            if(object == null){
                object = new LocalNotifyModel();
            }

            return object;
        }
        public void writeNotifyFile(LocalNotifyModel object, String filename){
            ObjectOutputStream out = null;
            FileOutputStream outputStream = null;

            try {
                // MODE_PRIVATE replaces any existing file of that name.
                outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
                out = new ObjectOutputStream(outputStream);
                out.writeObject(object);
                out.close();
                outputStream.close();
            }
            catch (Exception e) {
            }
        }
    }
}
