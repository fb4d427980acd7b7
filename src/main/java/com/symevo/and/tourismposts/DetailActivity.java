/*
 * Shows one tourist spot passed in the launching intent: its description and address from the
 * local database, a photo, a rain forecast, a comment count and comments from a server, and
 * buttons that open maps, searches, a web page and the favorites store. onCreate reads the spot
 * first and wires every view before anything uses them, and onResume then starts the weather
 * request, which fills views found in onCreate. Network work runs in three AsyncTask subclasses
 * and one plain thread, and each task's onPostExecute writes its result into the activity's views
 * on the UI thread. One CommentTask class serves both the comment count and the comment list,
 * switched by its isGetCount flag.
 */
package com.symevo.and.tourismposts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import aobo.comm.PermissionUtils;
import aobo.comm.WebSearchActivity;
import aobo.reference.HttpConnectionHelper;

import com.symevo.and.tourismposts.data.Comment;
import com.symevo.and.tourismposts.data.Spot;
import com.symevo.and.tourismposts.data.TourismDBManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends AppCompatActivity implements View.OnClickListener {
    ScrollView scrollv;
    Button favoriteBtn;
    Button commentBtn;
    Button addComment;
    Button toHereBtn;
    Button webBtn;
    Button hpBtn;
    TextView jpFood;
    TextView westFood;
    TextView zhFood;
    TextView asiaFood;
    TextView coffee;
    TextView hotel;
    TextView taxi;
    TextView parking;
    TextView rentCar;

    private Toolbar toolbar;

    /**
     * Set once the spot has been added to favorites so that later taps do nothing; onCreate resets
     * it to false, so it only guards repeats within this activity instance.
     */
    boolean addedToFavarite;
    ImageView spotImg;
    TourismDBManager dbMgr;
    TextView address;
    /**
     * Created and loaded in onCreate; its listener shows it as soon as loading finishes.
     */
    private InterstitialAd interstitial;

    public DetailActivity(){
    }

    //메뉴집기
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater mInflater=getMenuInflater();
        // Adds the detail menu entries, including street_view, which onOptionsItemSelected
        // handles.
        mInflater.inflate(R.menu.detail_menu, menu);
        return true;
    }

    //메뉴선택시
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        super.onOptionsItemSelected(item);
        switch (item.getItemId()){
            case R.id.street_view:
                // The query is the spot's latitude and longitude joined by an underscore, e.g.
                // 35.5 and 139.7 give 35.5_139.7.
                Intent streetViewIntent=new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.spotguide.example/mapView.html?"+selectedSpot.getLat()+"_"+selectedSpot.getLng()));
                startActivity(streetViewIntent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addedToFavarite=false;

        // Database manager kept for the description, the address and the site address lookups, all
        // keyed by the spot's desc symbol.
        dbMgr=TourismDBManager.newInstance(this.getApplicationContext());

        setContentView(R.layout.activity_detail);

        //tool bar
        toolbar = this.findViewById(R.id.tool_bar);
        this.setSupportActionBar(toolbar);

        scrollv=findViewById(R.id.scroll_view);
        // The spot must arrive as a Serializable extra under queryItem; every later step, every
        // click handler and onResume read selectedSpot, so this line must stay ahead of them.
        selectedSpot=(Spot)getIntent().getSerializableExtra("queryItem");
        setTitle(selectedSpot.getName());

        TextView descView=findViewById(R.id.spot_desc);
        spotImg=findViewById(R.id.spot_img);

        address=findViewById(R.id.address);
        // findOnWeb later builds its search key from the first line of this text.
        address.setText(dbMgr.addressForSymbol(selectedSpot.getDescSymbol()));

        toHereBtn=findViewById(R.id.toHereBtn);
        toHereBtn.setOnClickListener(this);

        hpBtn=findViewById(R.id.refSiteBtn);
        hpBtn.setOnClickListener(this);

        commentBtn=findViewById(R.id.user_comment);
        commentBtn.setBackgroundColor(Color.WHITE);
        commentBtn.setOnClickListener(this);

        addComment=findViewById(R.id.add_comment);
        addComment.setBackgroundColor(Color.WHITE);
        addComment.setOnClickListener(this);

        favoriteBtn=findViewById(R.id.user_favorite);
        favoriteBtn.setOnClickListener(this);
        webBtn=findViewById(R.id.user_web);
        webBtn.setOnClickListener(this);

        weather0=findViewById(R.id.weather0);
        weather1=findViewById(R.id.weather1);
        weather2=findViewById(R.id.weather2);
        weather3=findViewById(R.id.weather3);
        weather4=findViewById(R.id.weather4);
        weather5=findViewById(R.id.weather5);
        weatherReport=findViewById(R.id.weather_report);

        jpFood=findViewById(R.id.jpFood);
        jpFood.setOnClickListener(this);
        zhFood=findViewById(R.id.chineseFood);
        zhFood.setOnClickListener(this);
        westFood=findViewById(R.id.westenFood);
        westFood.setOnClickListener(this);
        asiaFood=findViewById(R.id.otherFood);
        asiaFood.setOnClickListener(this);
        coffee=findViewById(R.id.cafeFood);
        coffee.setOnClickListener(this);

        hotel=findViewById(R.id.hotelCall);
        hotel.setOnClickListener(this);
        taxi=findViewById(R.id.taxiCall);
        taxi.setOnClickListener(this);
        parking=findViewById(R.id.parkingCall);
        parking.setOnClickListener(this);
        rentCar=findViewById(R.id.rentCar);
        rentCar.setOnClickListener(this);

        // The sentence_end string is appended to the stored description before display.
        descView.setText(dbMgr.getDescForSite(selectedSpot.getDescSymbol())+getString(R.string.sentence_end));

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_ad_id));
        // Showing from onAdLoaded means the ad appears only after loading succeeds, with no
        // polling.
        final AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                displayInterstitial();
            }
        };
        interstitial.setAdListener(adListener);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);

        // The photo address is built from the desc symbol; the task falls back to a bundled image
        // when the download or decode fails.
        new DownloadImageTask().execute("http://www.spotguide.example/tourism/"+selectedSpot.getDescSymbol()+".jpg");

        // Runs the ranking update off the UI thread because Android does not allow network calls
        // on the main thread; the reply is ignored and the thread is not tracked.
        Thread addAccessRanking=new Thread(new Runnable(){
            @Override
            public void run() {
                HashMap<String,String> params=new HashMap<String, String>();
                params.put("spot_symbol", selectedSpot.getDescSymbol());
                HttpConnectionHelper mHelper=HttpConnectionHelper.instance();
                mHelper.setOnlyOnce(true);
                mHelper.doPost("http://api.spotguide.example/updateAccessRankingForInpuSpot.php", params);
            }
        });

        addAccessRanking.start();
        // A CommentTask left in its default count mode, so its result only relabels commentBtn
        // with the number of comments.
        new CommentTask().execute("http://api.spotguide.example/tourismCommentCount.php?spot_symbol="+selectedSpot.getDescSymbol());

        PermissionUtils.requestExternalWritePermission(this);

        // Colors the status bar on API 21 and later; API 23 and later use the theme-aware getColor
        // overload, older levels the single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if(android.os.Build.VERSION.SDK_INT>=23) window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark,this.getTheme()));
            else window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    /*
     * Show the interstitial ad when it is loaded.
     */
    public void displayInterstitial() {
        // Guarded by isLoaded so a call before the ad is ready does nothing.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        // Every clickable view in onCreate registers this activity as its listener, so the view id
        // picks the action; ids not listed are ignored.
        switch(id){
            case R.id.user_favorite:
                this.addToUserFavorite(v);
                break;
            case R.id.user_comment:
                this.pullComment();
                break;
            case R.id.add_comment:
                this.addComment();
                break;
            case R.id.toHereBtn:{
                // Opens a directions view with the spot's latitude and longitude as the
                // destination address.
                Intent nIntent = new Intent(android.content.Intent.ACTION_VIEW).setData(Uri.parse("http://maps.google.com/maps?daddr=" + selectedSpot.getLat()+ "," + selectedSpot.getLng()));
                startActivity(nIntent);
            }
            break;
            case R.id.refSiteBtn:
                this.gotoWebPage();
                break;
            case R.id.jpFood:
                // The food and service entries differ only in the genre constant passed on.
                this.showWebResultFor(Constant.JP_FOOD);
                break;
            case R.id.westenFood:
                this.showWebResultFor(Constant.WEST_FOOD);
                break;
            case R.id.chineseFood:
                this.showWebResultFor(Constant.ZH_FOOD);
                break;
            case R.id.otherFood:
                this.showWebResultFor(Constant.ASIA_FOOD);
                break;
            case R.id.cafeFood:
                this.showWebResultFor(Constant.COFFEE);
                break;
            case R.id.hotelCall:
                this.showWebResultFor(Constant.HOTEL);
                break;
            case R.id.taxiCall:
                this.showWebResultFor(Constant.TAXI);
                break;
            case R.id.parkingCall:
                this.showWebResultFor(Constant.PARKING);
                break;
            case R.id.rentCar:
                this.showWebResultFor(Constant.RENT_CAR);
                break;
            case R.id.user_web:
                this.findOnWeb();
                break;
        }
    }

    private void gotoWebPage(){
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle(selectedSpot.getName());
        // The page is shown in a WebView placed inside an alert dialog titled with the spot name.
        WebView mWebView=new WebView(this);
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.clearCache(false);
            // Allows a page that mixes secure and plain content to load its plain parts in
            // compatibility mode.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebViewClient(new WebViewClient(){
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // Loading the link here and returning true keeps navigation inside the dialog's
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        // The page address comes from the local database for this spot's desc symbol.
        mWebView.loadUrl(dbMgr.getUrlForSite(selectedSpot.getDescSymbol()));
        ad.setView(mWebView);
        ad.show();
    }

    //아이템을 즐겨찾기에 추가
    private void addToUserFavorite(View sender){
        // A second tap returns here, so the favorite is written once and the toast shows once per
        // screen.
        if(addedToFavarite) return;

        TourismDBManager.newInstance(this.getApplicationContext()).getUserFavoriteDB()
                .addUserFavorite(selectedSpot.getDescSymbol());

        addedToFavarite=true;

        //android.widget.Toast 선언
        Toast toast = Toast.makeText(getApplicationContext(), selectedSpot.getName()+"\n"+getString(R.string.added_to_favorite), Toast.LENGTH_SHORT);

        //토스트 화면 설정
        toast.setGravity(Gravity.CENTER, 0, 0);

        //토스트 보여주기
        toast.show();
    }

    //서버에서 댓글리스트를 가져옴
    public void pullComment(){
        CommentTask task=new CommentTask();
        // Switches the task to list mode, so its result fills the comment section instead of the
        // count label.
        task.isGetCount=false;

        task.execute("http://api.spotguide.example/tourismCommentList.php?spot_symbol="+selectedSpot.getDescSymbol());
    }

    //서버에서 받은 댓글리스트를 표시
    private void addCommentsList(List<Comment> list){
        // An empty list leaves the comment section as it was.
        if(list.size()>0){
            LinearLayout commentSec=findViewById(R.id.comment_section);
            // Clearing first means repeated pulls replace the rows rather than appending
            // duplicates.
            commentSec.removeAllViews();
            for(final Comment item: list){
                View addedView=getLayoutInflater().inflate(R.layout.comment_item, null);
                final TextView commentStr=addedView.findViewById(R.id.comment_str);
                TextView commentCreated=addedView.findViewById(R.id.comment_created);

                commentStr.setText(item.getComment());
                commentCreated.setText(item.getFormatedString(getApplicationContext()));

                // Tapping a row shows that comment's full text in a dialog titled with the
                // user_comment string.
                addedView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDailogFragment newFragment = AlertDailogFragment.newInstance(
                                commentStr.getText().toString(), getString(R.string.user_comment));
                        newFragment.show(getFragmentManager(),"alertMesssage");
                    }
                });
                commentSec.addView(addedView);
            }
            // Posting the scroll defers it until the new rows are laid out, so it reaches the real
            // bottom.
            scrollv.post(new Runnable(){
                @Override
                public void run() {
                    scrollv.fullScroll(View.FOCUS_DOWN);
                }});
        }
    }

    //댓글작성
    private void addComment(){
        CommentAddDialog commentDialog=new CommentAddDialog();
        // The dialog needs the spot's desc symbol to know which spot the new comment belongs to.
        commentDialog.setSpotSymbol(selectedSpot.getDescSymbol());

        commentDialog.show(getFragmentManager(), "addComment");
    }

    //아이템 정보를 웹에서 검색
    private void findOnWeb(){
        Intent it = new Intent().setClass(this, WebSearchActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The search key is the first line of the address plus a space and the spot name, e.g. an
        // address of A then B on the next line and a name N give A N.
        it.putExtra("SEARCH_KEY", this.address.getText().toString().split("\n")[0]+" "+selectedSpot.getName());
        startActivity(it);
    }

    private void showWebResultFor(String genre){
        Intent it =new Intent().setClass(this, YahooServiceActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra packs genre, latitude and longitude with colons, e.g. latitude 35.5 and
        // longitude 139.7 give a value ending in :35.5:139.7.
        it.putExtra("queryItem", genre+":"+selectedSpot.getLat()+":"+selectedSpot.getLng());
        startActivity(it);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    //날씨

    TextView weather0;
    /**
     * Together with weather0 above, these give six forecast slots that setWeatherView addresses by
     * index 0 to 5; weatherReport shows the place name.
     */
    TextView weather1;
    TextView weather2;
    TextView weather3;
    TextView weather4;
    TextView weather5;
    TextView weatherReport;

    @Override
    protected void onResume(){
        super.onResume();
        WeatherTask task=new WeatherTask(this);
        // The coordinates go longitude first, then latitude; since this runs on every resume, the
        // forecast is fetched again each time the screen returns.
        task.execute("http://weather.olp.yahooapis.jp/v1/place?coordinates="+selectedSpot.getLng()+","+selectedSpot.getLat()+"&appid="+"YOUR_YAHOO_APP_ID&output=json");
    }

    private final String weatherURL="http://weather.olp.yahooapis.jp/v1/place?coordinates=";

    /**
     * Sets the label and the rain icon above it for slot index; an index outside 0 to 5 changes
     * nothing.
     */
    public void setWeatherView(int index, String dateString, double rainFall){
        if(index==0){
            weather0.setText(dateString);
            weather0.setCompoundDrawablesWithIntrinsicBounds(0 , getRainLevelImg(rainFall), 0, 0);
        }
        else if(index==1){
            weather1.setText(dateString);
            weather1.setCompoundDrawablesWithIntrinsicBounds(0 , getRainLevelImg(rainFall), 0, 0);
        }
        else if(index==2){
            weather2.setText(dateString);
            weather2.setCompoundDrawablesWithIntrinsicBounds(0 , getRainLevelImg(rainFall), 0, 0);
        }
        else if(index==3){
            weather3.setText(dateString);
            weather3.setCompoundDrawablesWithIntrinsicBounds(0 , getRainLevelImg(rainFall), 0, 0);
        }
        else if(index==4){
            weather4.setText(dateString);
            weather4.setCompoundDrawablesWithIntrinsicBounds(0 , getRainLevelImg(rainFall), 0, 0);
        }
        else if(index==5){
            weather5.setText(dateString);
            weather5.setCompoundDrawablesWithIntrinsicBounds(0 , getRainLevelImg(rainFall), 0, 0);
        }
    }

    private int getRainLevelImg(double rainFall){
        // Picks the icon by the first threshold reached, e.g. 0.0 gives norain, 2.5 lightrain, 25
        // notheavyrain and 60 rainstorm; any value below zero also lands on lightrain.
        if(rainFall==0.0) return R.drawable.norain;
        else if(rainFall<=3.0) return R.drawable.lightrain;
        else if(rainFall<=20) return R.drawable.rainfall;
        else if(rainFall<=30) return R.drawable.notheavyrain;
        else if(rainFall<=50) return R.drawable.heavyrain;
        else return R.drawable.rainstorm;
    }

    /**
     * Null until onCreate reads the intent extra; all other members assume it has been set.
     */
    Spot selectedSpot=null;

    //이미지 다운로드 테스크
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... strUrl) {
            // Only the first address passed to execute is used.
            return loadImageFromNetwork(strUrl[0]);
        }

        protected void onPostExecute(Bitmap result) {
            // A null bitmap, from a failed download or data that does not decode, shows the
            // noimage drawable.
            if(result!=null){
                spotImg.setImageBitmap(result);
            }
            else{
                spotImg.setImageResource(R.drawable.noimage);
            }
        }

        private Bitmap loadImageFromNetwork(String url) {
            Bitmap d;
            Log.d("SERVER", url);
            try {
                URLConnection connection;
                connection = new URL(url).openConnection();
                // Any exception while connecting, reading or decoding makes the method return
                // null.
                InputStream is = (InputStream) connection.getContent();
                d = BitmapFactory.decodeStream(is);
                is.close();
                return d;
            }catch(Exception e){
                return null;
            }
        }
    }

    private class WeatherTask extends AsyncTask<String, Integer, String>{
        /**
         * Used only as the context for the error toast.
         */
        private Activity ctx;

        public WeatherTask(Activity ctx){
            this.ctx=ctx;
        }

        @Override
        protected void onPostExecute(String str){
            super.onPostExecute(str);
            Log.d(LOG_FLAG, str);
            // doInBackground returns an empty string on failure, so this length check skips
            // parsing when nothing arrived.
            if(str.length()>1){
                try{
                    JSONObject jsonObj=new JSONObject(str);
                    // Only the first Feature entry is read.
                    jsonObj=jsonObj.getJSONArray("Feature").getJSONObject(0);
                    String[] locations=jsonObj.getString("Name").split(" ");
                    // The report label is the last 11 characters of the name's first
                    // space-separated word, a space, then its second word.
                    weatherReport.setText(locations[0].substring(locations[0].length()-11, locations[0].length())+" "+locations[1]);

                    jsonObj=jsonObj.getJSONObject("Property");
                    JSONArray jArr=jsonObj.getJSONObject("WeatherList").getJSONArray("Weather");
                    // Forecast entry i fills slot i, so entries past the sixth update nothing.
                    for(int i=0;i<jArr.length();++i){
                        jsonObj=jArr.getJSONObject(i);
                        String dateStr=jsonObj.getString("Date");
                        double rainLevel=jsonObj.getDouble("Rainfall");

                        // Keeps the characters after the first eight and puts a colon after the
                        // next two, e.g. a Date of 201501011230 gives 1230, then 12:30 with a
                        // leading full-width space; a shorter Date leaves the slot label empty.
                        if(dateStr.length()>8){
                            dateStr=dateStr.substring(8);
                            if(dateStr.length()>=4){
                                dateStr=dateStr.substring(0, 2)+":"+dateStr.substring(2);
                                dateStr="　"+dateStr;
                                setWeatherView(i, dateStr, rainLevel);
                            }else
                                setWeatherView(i, "", rainLevel);
                        }else setWeatherView(i, "", rainLevel);
                    }
                }catch(JSONException e){
                    // A malformed reply shows the parser's message in a short toast.
                    Toast.makeText(ctx, "Failed with error data: "+e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }

        @Override
        protected String doInBackground(String... urls) {
            // Stays empty when the address is malformed or the read fails, since both exceptions
            // are caught without action.
            String content="";
            URL weatherURL;
            HttpURLConnection connection;

            try {
                weatherURL=new URL(urls[0]);
                connection=(HttpURLConnection)weatherURL.openConnection();
                InputStream in=new BufferedInputStream(connection.getInputStream());
                ByteArrayOutputStream os=new ByteArrayOutputStream();
                int count=0;
                byte[] buffer=new byte[1024];
                // Copies the body in 1024-byte chunks until read returns -1 at the end of the
                // stream.
                while ((count=in.read(buffer, 0, 1024)) != -1){
                    os.write(buffer, 0, count);
                }
                content=os.toString();
                in.close();
                connection.disconnect();
            } catch (MalformedURLException e) {
            } catch (IOException e) {
            }
            return content;
        }
    }

    //댓글카운트 또는 댓글리스트 가져오기
    private class CommentTask extends AsyncTask<String, Integer, String>{
        /**
         * True by default for the count request; pullComment sets it to false before execute to
         * fetch the list.
         */
        public boolean isGetCount=true;

        @Override
        protected String doInBackground(String... urls) {
            // Posts with no parameters, since the spot symbol is already in the query string.
            return HttpConnectionHelper.instance().doPost(urls[0], new HashMap<String, String>());
        }

        protected void onPostExecute(String str){
            super.onPostExecute(str);
            // Stays 0 when the reply cannot be parsed, so the button then shows a count of 0.
            String commentCnt="0";

            try {
                JSONObject jsobj=new JSONObject(str);
                if(isGetCount) commentCnt=jsobj.getString("count");
                else{
                    List<Comment> list=new ArrayList<Comment>();
                    JSONArray arr=jsobj.getJSONArray("list");
                    for(int i=0;i<arr.length();++i){
                        // Each list entry is itself an array whose first element is the comment
                        // text and second its creation time.
                        JSONArray tmp=arr.getJSONArray(i);
                        Comment item=new Comment();
                        item.setComment(tmp.getString(0));
                        item.setCreated(tmp.getString(1));
                        list.add(item);
                    }
                    DetailActivity.this.addCommentsList(list);
                }
            }catch (JSONException e) { }

            // Only count mode relabels the button, e.g. a count of 3 appends (3) to the
            // user_comment text.
            if(isGetCount) commentBtn.setText(getString(R.string.user_comment)+" ("+commentCnt+")");
        }
    }

    private final String LOG_FLAG="SERVER";
}
