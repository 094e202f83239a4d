/*
 * Shows a collection-route status screen made of a styled Google map, a collapsible info panel and
 * a dialog that lists scheduled stops. onCreate restores the route id, auth token and follow flag
 * from the "DATA" preferences, wires the views, shows a blocking spinner and requests the map.
 * onMapReady then creates three StatusPollThread objects but starts only the schedule one.
 * parseRemindSchedule turns schedule JSON into list items, picks the current route and stop, saves
 * them back to preferences and starts the other two threads. parseIrtiRoutes reads that route's
 * nodes, fills startStop and lastStop, and posts a point list to MapHandler; the helper classes
 * are all built with this activity and reach its public fields.
 */
package com.minovan.trashpass.StatusInquiry;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.minovan.trashpass.Menu_Main;
import com.minovan.trashpass.R;

import statusmap.MapHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.handlers.NoopClickListener;

import app.routeview.StopItemClickListener;
import app.routeview.StatusPollThread;
import app.routeview.ViewClickListener;

@TargetApi 	(Build.VERSION_CODES.LOLLIPOP)
public class StatusInquiry_Main extends FragmentActivity  implements OnMapReadyCallback {

	// Read from the "auth" preference in onCreate, with "auth_Null" when the key is absent.
	public String authToken;
	// Starts from the "IRTI" preference ("IRTI_Null" when absent), is replaced by the intent's
	// "IRTI" extra whenever extras exist, and may be replaced again in parseRemindSchedule.
	public String irtiId;					//現在在用的線路。
	public String carPlate;					//現在在用的線路的車牌。
	public String comeFrom = "";				//由「推播」進來就會有值。
	public TextView titleTextView;
	public TextView titleText; 
	public TextView subtitleText;
	// Together with stopLats and stopLngs this forms parallel arrays indexed by route node; all
	// three stay null until parseIrtiRoutes runs and are replaced on each call.
	public String[] internalNodeIds;			//站點Index。
	public String[] stopLats;
	public String[] stopLngs;

	public SharedPreferences prefs;

	public final String logTag = "=====> StatusInquiry_Main";
	public final String[] serviceHours = {"","" };
	public String scheduledToday = "";
	// startStop, lastStop and remindPointFields share one layout: lat, lng, stop name, arrival
	// time.
	public final String[] startStop = {"","","","" };		//起點。
	public final String[] lastStop = {"","","","" };			//終點。
	// parseRemindSchedule writes into this array through an alias rather than a copy, so after a
	// successful parse these default coordinates are overwritten for the life of the activity.
	public final String[] remindPointFields = { "25.034243", "121.564488", "","" };
	//GPS JSON欄位名稱。
	public final String[] garbageCoords = { "lat", "lng", "direction" };
	public final String[] recyclingCoords = { "lat", "lng", "direction" };
	public final String[] flushingCoords = { "lat", "lng", "direction" };
	public final String[] sweeperCoords = { "lat", "lng", "direction" };

	// Built in onCreate around the remind_allday layout, whose stop_list becomes stopListView;
	// ChooseIRTI shows it only after a schedule has loaded.
	public AlertDialog routeDialog;
	// All three poll threads stay null until onMapReady creates them, so anything that starts or
	// reads them must run after the map is ready.
	public StatusPollThread scheduleThread;
	public StatusPollThread routeThread;
	public StatusPollThread vehiclePollThread;
	public ListView stopListView;

	public GoogleMap map;
	// Set to true only when parseRemindSchedule receives a non-empty array; ChooseIRTI checks it
	// before opening routeDialog.
	public Boolean hasData = false;
	// onPause clears this flag; nothing in this class sets it back to true.
	public Boolean resumed = true;
	// Created in onCreate with this activity; the parse methods post messages with what values 3,
	// 6 and 7 to it.
	public MapHandler handler;
	public ImageButton followButton;                   //FAB的初始變數。
	public ImageView followHintImage;
	// Restored from "CheckBox_follow_Status" (default true) in onCreate, flipped by btn_follow and
	// saved again in onPause.
	public Boolean following;							//地圖跟隨公車。
	public LinearLayout infoPanel;
	public ProgressDialog progressDialog;				//「取得資料中，請稍後」的初始變數。
	public String extraText;
	public Marker garbageMarker, recyclingMarker, flushingMarker, sweeperMarker;
	public RelativeLayout teachOverlay;
	public TextView statusText;

	@Override
	public final void onMapReady(GoogleMap googleMap) {
		// Customise the styling of the base map using a JSON object defined in a raw resource file.
		try 	{
			// setMapStyle returns false when the raw JSON can't be parsed; the map then keeps its
			// default style and the rest of the method still runs.
			boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.mapstyle_retro));
			if (!success) {
				Log.e(logTag, "Style parsing failed.");
			}
		} catch (Resources.NotFoundException e) {
			Log.e(logTag, "Can't find style. Error: ", e);
		}

		// The map is stored before any thread is created, because moveCameraTo and addRouteMarker
		// use this field directly.
		this.map = googleMap;
		// The route and vehicle threads are only constructed here; parseRemindSchedule starts them
		// once a non-empty schedule arrives.
		routeThread = new StatusPollThread(this,3);
		vehiclePollThread = new StatusPollThread(this,2);
		scheduleThread = new StatusPollThread(this,0);
		scheduleThread.start();
	}

	@Override
	public final void onCreate(final Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);

		Window window = getWindow();
		// setStatusBarColor only takes effect when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and
		// FLAG_TRANSLUCENT_STATUS is cleared, hence the two flag calls before it.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(Color.parseColor("#357F0a"));

		//螢幕常亮。
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		

		setContentView(R.layout.statusinquiry_main);

		prefs = getSharedPreferences("DATA", MODE_PRIVATE);

		irtiId = prefs.getString("IRTI", "IRTI_Null");
		
		authToken=prefs.getString("auth","auth_Null");

		prefs.getString("devicetoken", "devicetoken");

		titleTextView = findViewById(R.id.title);
		titleText = findViewById(R.id.text_estimated_arrival);						//預定到站時間顯示。
		subtitleText = findViewById(R.id.text_subtitle);
		statusText = findViewById(R.id.text_status);						//status訊號顯示。
		infoPanel = findViewById(R.id.container_brief_info);
		teachOverlay = findViewById(R.id.teach_overlay);
		ImageView teachIcon = findViewById(R.id.icon_touch_select_route);

		//教學視窗。
		teachOverlay.setOnClickListener(new ViewClickListener(this,0));

		//是否要顯示教學視窗。
		Boolean hasLearnedChangeRoute = prefs.getBoolean("teach_change_route", false);
		// The tutorial overlay and its flashing icon appear whenever "teach_change_route" is not
		// yet true in preferences.
		if(!hasLearnedChangeRoute) {
			//閃爍動畫效果。
			Animation flashAnimation = AnimationUtils.loadAnimation(this, R.anim.flash_anim);
			teachIcon.startAnimation(flashAnimation);
			teachOverlay.setVisibility(View.VISIBLE);
		}

		//----------【跟隨FAB】---------- 
		followButton = findViewById(R.id.button_follow);
		ImageButton closeBottom = findViewById(R.id.button_hide_brief_info);
		// The collapse button gets its behaviour from ViewClickListener mode 1, while the overlay
		// above uses mode 0.
		closeBottom.setOnClickListener(new ViewClickListener(this,1));

		followHintImage = findViewById(R.id.gps_track);
		// When following is false the layout's own button image is kept; only the true case swaps
		// in button_follow here.
		following = prefs.getBoolean("CheckBox_follow_Status", true);
		if (following) {
			followButton.setImageResource(R.drawable.button_follow);
		}

		//N=========routeDialog
		AlertDialog.Builder populateListDialogBuilder = new AlertDialog.Builder(this);
		View popupRouteListDialog = getLayoutInflater().inflate(R.layout.remind_allday, null);
		populateListDialogBuilder.setView(popupRouteListDialog);
		routeDialog = populateListDialogBuilder.create();

		stopListView = popupRouteListDialog.findViewById(R.id.stop_list);

		// The spinner can't be cancelled by touch or back key, so it stays up until some other
		// code dismisses it.
		progressDialog = new ProgressDialog(StatusInquiry_Main.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("取得資料中，請稍後");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		//==========【連線到Handler】==========
		handler = new MapHandler(this,1);

		//----------【由Intent帶入】----------
		Bundle extras = getIntent().getExtras();
		// Extras take priority over stored preferences: a push notification can supply both
		// ComeFrom, which btn_back checks, and the route id.
		if(extras!=null) {
			comeFrom = extras.getString("ComeFrom");
			irtiId = extras.getString("IRTI");
		}

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		// getMapAsync calls onMapReady later, which in turn starts the schedule thread, so no
		// polling begins inside onCreate itself.
		mapFragment.getMapAsync(this);
	}

	//====================【選擇資訊彈出】====================
	public void ChooseIRTI(View view) {
		// The isFinishing check keeps the dialog from being shown on an activity that is closing.
		if (hasData && !isFinishing()) {
			routeDialog.show();
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes directly and returns true, so this path skips the Menu_Main launch that
		// btn_back performs for push entries.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Saved here so the follow choice survives into the next onCreate.
		prefs.edit().putBoolean("CheckBox_follow_Status", following).apply();
		resumed = false;
	}

	//====================【按隱藏】====================
	public void btn_disappear(View view) {
		Animation flashAnimation = AnimationUtils.loadAnimation(this, R.anim.collapse);
		// The panel is hidden first and then given the collapse animation; the follow button is
		// disabled and the hint image takes its place, and show reverses every one of these steps.
		infoPanel.setVisibility(View.GONE);
		infoPanel.startAnimation(flashAnimation);
		followButton.setClickable(false);
		followHintImage.setVisibility(View.VISIBLE);
		followHintImage.setClickable(true);
	}

	//====================【16、按顯示】====================
	public void show(View view) {
		Animation flashAnimation = AnimationUtils.loadAnimation(this, R.anim.expand);
		infoPanel.setVisibility(View.VISIBLE);
		infoPanel.startAnimation(flashAnimation);
		followButton.setClickable(true);
		followHintImage.setVisibility(View.GONE);
		followHintImage.setClickable(false);
	}

	//====================【切換跟隨】====================
	public void btn_follow(View view) {
		// Only the icon and the flag change here; any camera following has to read the following
		// field.
		if (following) {
			followButton.setImageResource(R.drawable.btn_unfollow);			//停止跟隨的圖示。
			following = false;
			return;
		}
		followButton.setImageResource(R.drawable.button_follow);
		following = true;
	}

	//====================【16、讀到GPS資訊】====================
	public final void moveCameraTo(int scale,String lt_s,String lg_s) {
		
		// Here's where the translation occurs.
		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(new LatLng(Float.parseFloat(lt_s), Float.parseFloat(lg_s)))
				.zoom(scale).build();

		// Coordinates go through Float.parseFloat, so a non-numeric string throws
		// NumberFormatException, and map must already be set by onMapReady.
		map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}

	//====================【16、圖片轉圖示】====================
	//Load a drawable and return as a Bitmap
	public final Bitmap loadDrawableBitmap(String imgName, int width, int height) {

		// The drawable is looked up by name at run time, so imgName must match a drawable resource
		// in this package.
		Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(),
				getResources().getIdentifier(imgName, "drawable", getPackageName()));

		// Desired dimensions
		final int desiredWidth = 150;
		final int desiredHeight = 150;

		// The output size comes from the fixed 150 by 150 values above, not from the width and
		// height arguments; filtering is off.
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(imageBitmap, desiredWidth, desiredHeight, false);
		return scaledBitmap;

	}

	//====================【連接成功、全部起點站點資料】====================
	public final void parseRemindSchedule(JSONArray jsonArray) {

		String errMsg;

		// An empty array sends message 3 and returns early, leaving hasData false and the route
		// and vehicle threads unstarted.
		int itemCount = jsonArray.length();

		//N=========沒有BUS排程資料
		if(itemCount==0) {

			//傳Message直接去呼叫
			Message noBusMessage =new Message();
			noBusMessage.what=3;
			handler.sendMessage(noBusMessage);

			return;
		}else{
			hasData = true;
		}

		// Any missing key or non-object element throws inside this block; the catch only logs it,
		// so nothing is saved, no thread starts and the list is not updated.
		try {

			int index;

			//T========站點名稱
			String[] locationNames = new String[itemCount];
			//T========緯度
			String[] latitudes = new String[itemCount];
			//T========經度
			String[] longitudes = new String[itemCount];
			//T========抵達時間
			String[] arriveTimes = new String[itemCount];
			//T========routeID
			String[] routeIds = new String[itemCount];
			//T========internal_node_id
			String[] internal_node_ids = new String[itemCount];
			//T========alarm_before_y_minute
			String[] alarmMinutes = new String[itemCount];
			//T========排程時間
			String[] bookTimes = new String[itemCount];
			//T========car_plate
			String[] carPlates = new String[itemCount];

			//P=========取得資料並，設定資料
			for (index = 0; index < itemCount; index++) {

				//N=========取得單筆資料
				JSONObject singleRecord = (JSONObject) jsonArray.get(index);

				//T========站點名稱
				locationNames[index] = singleRecord.getString("location");
				//T========緯度
				latitudes[index] = singleRecord.getString("latitude");
				//T========經度
				longitudes[index] = singleRecord.getString("longitude");
				//T========抵達時間
				arriveTimes[index] = singleRecord.getString("arrive_hhmm");
				//T========internal_node_id
				internal_node_ids[index] = singleRecord.getString("internal_node_id");
				//T========routeID
				routeIds[index] = singleRecord.getString("internal_route_id");
				//T========alarm_before_y_minute
				alarmMinutes[index] = singleRecord.getString("alarm_before_y_minute");
				//T========排程時間
				bookTimes[index] = singleRecord.getString("week_day");
				//T========car_plate
				carPlates[index] = singleRecord.getString("car_plate");

			}

			//======================【列表項目】=====================
			ArrayList<StatusInquiry_ListData> stopItems = new ArrayList<>();
			String naturalDateTime;
			String naturalDate;

			for (index = 0; index < itemCount; index++) {
				//T========星期幾，1為日、7為六。
				naturalDateTime = "";
				// Each digit found anywhere in week_day adds its day, always in Sunday-first
				// order; for example "1Y2N3Y" gives "日一二".
				if (bookTimes[index].contains("1")) {
					naturalDateTime += "日";
				}
				if (bookTimes[index].contains("2")) {
					naturalDateTime += "一";
				}
				if (bookTimes[index].contains("3")) {
					naturalDateTime += "二";
				}
				if (bookTimes[index].contains("4")) {
					naturalDateTime += "三";
				}
				if (bookTimes[index].contains("5")) {
					naturalDateTime += "四";
				}
				if (bookTimes[index].contains("6")) {
					naturalDateTime += "五";
				}
				if (bookTimes[index].contains("7")) {
					naturalDateTime += "六";
				}

				//T========有排程的星期幾(標記Y)。
				naturalDate = "";
				// Only a digit directly followed by Y counts as scheduled, so "1Y2N3Y" gives "日二";
				// when no digit has a Y the item shows "沒有排程" below.
				if (bookTimes[index].contains("1Y")) {
					naturalDate += "日";
				}
				if (bookTimes[index].contains("2Y")) {
					naturalDate += "一";
				}
				if (bookTimes[index].contains("3Y")) {
					naturalDate += "二";
				}
				if (bookTimes[index].contains("4Y")) {
					naturalDate += "三";
				}
				if (bookTimes[index].contains("5Y")) {
					naturalDate += "四";
				}
				if (bookTimes[index].contains("6Y")) {
					naturalDate += "五";
				}
				if (bookTimes[index].contains("7Y")) {
					naturalDate += "六";
				}

				//T========以下都是準備資訊。
				StatusInquiry_ListData item = new StatusInquiry_ListData();
				item.setRemindAdressr(locationNames[index]);
				item.setRemindTime(arriveTimes[index]);
				item.setRemindWeek("星期 " + naturalDateTime);
				item.setCar_Plate("〔" + carPlates[index] + "〕");
				if (naturalDate.equals("")) {
					item.setRecycle_day("沒有排程");
				} else {
					item.setRecycle_day("星期 " + naturalDate);
				}
				stopItems.add(item);
			}

			//P=========預設值
			String[] selectedLocation = remindPointFields;

			//T========沒有線路或尚未設定地點
			if(irtiId.equals("IRTI_Null") || prefs.getString("Choose_Location","尚未設定").equals("尚未設定")){

				//依第一筆資料為預設資料。
				irtiId = routeIds[0];
				// Together with the line above, the first record decides route, plate and location
				// whenever the stored route is the sentinel or Choose_Location still holds "尚未設定".
				carPlate = carPlates[0];


				// These writes go into remindPointFields itself through selectedLocation.
				selectedLocation[0] = latitudes[0];				//lat
				selectedLocation[1] = longitudes[0];			//lng
				selectedLocation[2] = locationNames[0];			//站點名稱
				selectedLocation[3] = arriveTimes[0];			//抵達時間

			}else{

				// No break here, so if several records share the route id, the last one wins. With
				// no match, carPlate keeps its earlier value and selectedLocation keeps the
				// remindPointFields values.
				for (index = 0; index < itemCount; index++) {

					//T========比對資訊是否一致
					if(irtiId.equals(routeIds[index])){
						//T========車牌
						carPlate = carPlates[index];
						// Matching records overwrite the same four slots, so the last match is
						// what gets saved to preferences below.
						selectedLocation[0] = latitudes[index];				//lat
						selectedLocation[1] = longitudes[index];			//lng
						selectedLocation[2] = locationNames[index];			//站點名稱
						selectedLocation[3] = arriveTimes[index];			//抵達時間
					}

				}
			}

			//N=========紀錄
			prefs.edit().putString("IRTI", irtiId).putString("Choose_Location", selectedLocation[2]).putString("CarPlate",carPlate).apply();

			// routeThread and vehiclePollThread are created in onMapReady, so this needs the map to be
			// ready first. scheduleThread is started there, and these two only once a non-empty
			// schedule is parsed.
			routeThread.start();

			// vehiclePollThread is started right after routeThread, both only on the non-empty
			// path above.
			vehiclePollThread.start();

			//N=========站點資料列表更新
			stopListView.setAdapter(new StatusInquiry_Adapter(this, stopItems));
			// The listener receives the parallel arrays, whose indexes line up with the positions
			// of stopItems in the adapter.
			stopListView.setOnItemClickListener(new StopItemClickListener(this,locationNames,carPlates,routeIds,latitudes,longitudes,arriveTimes));

		}catch (Exception e) {
			errMsg = "RemindAllData"+"轉換Json失敗: " + e;
			Log.e(logTag, errMsg);
		}
	}

	//====================【連接成功、取得Route】====================
	public final void parseIrtiRoutes(JSONArray jsonArray) {

		String errMsg;
		int itemCount = jsonArray.length();

		try {
			Message loadPolyLineMessage;
			int index;
			int stopIndex;
			int lastIndex;
			double stopLatitude;
			double stopLongitude;

			//P=========站點計次
			int stopCount;
			//T========站點名稱
			String[] locationNames = new String[itemCount];
			//T========預定抵達時間
			String[] arriveTimes = new String[itemCount];
			//T========站點類型
			String[] nodeTypes = new String[itemCount];
			// These fields are replaced on every call, so readers see the latest route's nodes.
			stopLats = new String[itemCount];
			stopLngs = new String[itemCount];
			internalNodeIds = new String[itemCount];

			for (index = 0; index < itemCount; index++) {

				//N=========取出單一筆資料
				JSONObject singleRecord = (JSONObject) jsonArray.get(index);

				//T========預定抵達時間
				arriveTimes[index] = singleRecord.getString("arrive_hhmm");
				//T========緯度
				stopLats[index] = singleRecord.getString("central_lat");
				//T========經度
				stopLngs[index] = singleRecord.getString("central_lon");
				//T========站點名稱
				locationNames[index] = singleRecord.getString("location");
				//T========站點類型
				nodeTypes[index] = singleRecord.getString("node_type");
				//T========Node id
				internalNodeIds[index] = singleRecord.getString("internal_node_id");

			}

			//===================【找出起點站點】===================
			//N=========第一筆「UW」為起點。
			for (stopIndex = 0; stopIndex < itemCount; stopIndex++) {
				// The first "UW" node fills startStop and the break leaves stopIndex on it, so
				// drawing starts from that node.
				if (nodeTypes[stopIndex].equals("UW")) {
					startStop[0] = stopLats[stopIndex];
					startStop[1] = stopLngs[stopIndex];
					startStop[2] = locationNames[stopIndex];
					startStop[3] = arriveTimes[stopIndex];
					break;
				}
			}
			//N=========沒有「UW」時從第一筆開始。
			if (stopIndex >= itemCount) {
				// With no "UW" node, startStop keeps its previous contents and drawing starts at
				// the first record.
				stopIndex = 0;
			}

			//===================【畫上站點棍子】===================
			ArrayList<LatLng> diagramPointSet = new ArrayList<>();
			diagramPointSet.clear();
			stopCount = 0;
			lastIndex = 0;

			//N=========從起點開始
			for (; stopIndex < itemCount; stopIndex++) {

				//N=========匯集不是A1、D的點
				if (!nodeTypes[stopIndex].equals("A1") && !nodeTypes[stopIndex].equals("D")) {
					// A1 and D nodes are skipped; for types [A1, UW, B, D] drawing starts at index
					// 1, points come from indexes 1 and 2, and lastIndex ends at 2.
					stopLatitude = Float.parseFloat(stopLats[stopIndex]);
					stopLongitude = Float.parseFloat(stopLngs[stopIndex]);
					// stopCount always equals the list size here, so inserting at stopCount
					// appends.
					diagramPointSet.add(stopCount, new LatLng(stopLatitude, stopLongitude));
					stopCount++;
					lastIndex = stopIndex;
				}
			}

			//===================【找出最後站點】===================
			//N=========最後一個不是A1、D的點
			lastStop[0] = stopLats[lastIndex];
			lastStop[1] = stopLngs[lastIndex];
			lastStop[2] = locationNames[lastIndex];
			lastStop[3] = arriveTimes[lastIndex];

			//Google map Handler
			//Location + Point Array
			loadPolyLineMessage =new Message();
			// Message 7 has no payload and is sent ahead of message 6, whose obj is the point
			// list.
			loadPolyLineMessage.what = 7;
			handler.sendMessage(loadPolyLineMessage);

			//Google Point Array
			Message addStopsMessage = handler.obtainMessage(6,diagramPointSet);
			handler.sendMessage(addStopsMessage);

		}catch (Exception e) {
			errMsg = "IRTI_Transform轉換Json失敗: " + e;
			Log.e(logTag, errMsg);
		}
	}

	//====================【16、添加起點站】====================
	public final void addRouteMarker(String strLt, String strLg,
						   String plate,String locationName,String intTime,String iconName){

		//N=========Marker形成。
		// 沒給值就忽略。
		if(!strLt.equals("") && !strLg.equals("") && !plate.equals("") && !locationName.equals("") && !intTime.equals("") && !iconName.equals("")){
			// A marker is added only when all six strings are non-empty; intTime needs at least
			// four characters in HHMM form, for example "0730" becomes "07 : 30".
			map.addMarker(new MarkerOptions()
				.position(new LatLng(Float.parseFloat(strLt), Float.parseFloat(strLg)))
				.title(locationName)
				.snippet(plate+" 班表時間 "+intTime.substring(0,2)+" : "+intTime.substring(2,4))
				.icon(BitmapDescriptorFactory.fromBitmap(loadDrawableBitmap(iconName,150,150))));
		}
	}

	//====================【錯誤提示】====================
	public final void showAlertDialog(String errTitle,String errMsg) {
		// Nothing is shown while the activity is finishing.
		if (!isFinishing()) {

			final AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle(errTitle);
			builder.setMessage(errMsg);

			builder.setPositiveButton("確定",new NoopClickListener(9));

			AlertDialog errDialog = builder.show();

			// Must call show() prior to fetching text view
			TextView errMsgView = errDialog.findViewById(android.R.id.message);
			// The message text is centred, which needs the view created by show() above.
			errMsgView.setGravity(Gravity.CENTER);

			if(!errDialog.isShowing()){
				errDialog.show();
			}
		}
	}

	//====================【按回上頁】====================
	public void btn_back(View view) {

		//來自於推播GCM
		if(comeFrom.equals("GCM")){
			//主頁
			Intent intent = new Intent(StatusInquiry_Main.this, Menu_Main.class);
			// When the screen was opened from a push notification (ComeFrom "GCM"), Menu_Main is
			// started before finishing; otherwise the activity just finishes.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

		finish();
	}

	// Values below 10 get a leading zero, for example 7 becomes "07", while 12 and 100 stay "12"
	// and "100".
	public static String padTwoDigits(int number) {
		if (number >= 10) {
			return String.valueOf(number);
		} else {
			return "0" + String.valueOf(number);
		}
	}
}
