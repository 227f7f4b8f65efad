/*
 * Shows an order's pictures in three groups of up to nine slots each (effect, finished and
 * problem), fetched from a server by polling on the main-thread handler. A timed runnable requests
 * the picture list. The handler parses the JSON reply and setpictureAddress fills the orderpicture
 * table from it. A second runnable then starts one picture download at a time and marks that row
 * "taking"; the handler puts each returned Bitmap in the next free slot of that row's group and
 * marks the row "taken". While httpAccessflag is 1, each message reschedules whichever request is
 * still needed; onStop clears the flag and onResume sets it again. Tapping a slot opens
 * OrderPictureBigOne with that row's address and description.
 */
package com.brivilix.jyt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.teltenor.einstallation.R;

import org.json.JSONObject;

public class OrderPicture extends Activity{  
    /**
     * Read from the launching Intent's extras in onCreate and passed unchanged to the list request
     * thread.
     */
    private String userid,orderNo,p_id;
    private final String aspFileName="orderPicture.asp";
    /**
     * Created in onCreate on the main thread, so handleMessage and both posted runnables run
     * there, and only that thread changes the table's state column.
     */
    private Handler handler;
    private Runnable runnable;//定时器
    private Runnable runnable_orderpicture;//获取客户图片地址定时器
    /**
     * Stays 0 until the list runnable first runs; from then on each run first removes any queued
     * copies of itself.
     */
    private int count=0;
    /**
     * Same role as count, for the picture-download runnable.
     */
    private int count_orderpicture=0;//客户图片下载次数
    /**
     * Set to 1 once a what==1 message parses as JSON. setpictureAddress catches its own errors, so
     * this becomes 1 even when the expected fields are absent. While it is 0, each message queues
     * another list request one second later.
     */
    private int jsondata=0;//记录获取图片列表
    /**
     * Sum of the three counts from the reply, and so the number of filled table rows. Row
     * picturedata-1 is the last one. While it is 0, no download is scheduled.
     */
    private int picturedata=0;//记录图片数量
    // 1 while the screen is shown: replies then schedule the next request; onStop sets 0
    private int httpAccessflag=1;
    /**
     * The three counts taken from the list reply. They also set where each group starts in the
     * table: effect rows 0 to effectPicCount-1, then finished rows, then problem rows.
     */
    private int effectPicCount,finishedPicCount,ProblemPicCount,token;
    /**
     * Each position counter moves up once for every picture of its group that is shown. Above 9 no
     * slot matches, so later pictures of that group get no view.
     */
    private int effectpicposition=1;//本次下载的效果图在页面上的位置.起始位置为1
    private int finishedpicposition=1;//本次下载的完工图在页面上的位置.起始位置为1
    private int problempicposition=1;//本次下载的问题图在页面上的位置.起始位置为1
    /**
     * Column 2 moves from "nothing" to "no" (filled by setpictureAddress), then to "taking"
     * (download started), then to "taken" (Bitmap shown). The table has 50 rows.
     */
    private String[][] orderpicture;//定义一个二维数组，用来存放客户图片地址[n][0],图片类型[n][1],下载标识[n][2],照片应用文字描述[n][3]
    /**
     * The most recently parsed list reply, which setpictureAddress reads.
     */
    private JSONObject jsonobject;
   
    /**
     * Reads the order's identifiers, prepares the table, builds the handler and the two runnables,
     * and queues the first list request. onResume, which runs after this, also posts that request
     * at once.
     */
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        super.setContentView(R.layout.orderpicture); 
        userid=getIntent().getStringExtra("userid");
        orderNo=getIntent().getStringExtra("orderNo");
        p_id=getIntent().getStringExtra("p_id");
        // Every row starts as "nothing" with the default description, so the equals calls on
        // columns 2 and 3 never meet null. Columns 0 and 1 stay null until setpictureAddress fills
        // a row.
        orderpicture=new String[50][4];
        for (int i=0;i<orderpicture.length;i++){
        	orderpicture[i][2]="nothing";
        	orderpicture[i][3]="无文字说明";
        }
        // The hotline area dials the fixed number through call.
        View hotlinetel=findViewById(R.id.telarea);
        //设置监听器
        hotlinetel.setOnClickListener(new OnClickListener(){
        	public void onClick(View v){
        		  call("4000000000");
        	 }
        });
        // Expects what==1 to carry reply text that is parsed as JSON, and what==3 to carry a
        // Bitmap. The scheduling checks at the end run after either case.
        handler=new Handler(){
			public void handleMessage(Message msg){
				if(msg.what==1){
					try{
    					// If parsing throws, jsondata stays 0 and the list is requested again,
    					// because the check below still runs.
    					jsonobject=new JSONObject(msg.obj.toString());
    					setpictureAddress();
    					jsondata=1;
					}catch (Exception e) {
    					jsondata=0;
    					e.printStackTrace();
    				}
				}
				// Only one row is "taking" at a time, because runnable_orderpicture starts nothing
				// while a row is "taking". So the first "taking" row found is the one this Bitmap
				// belongs to.
				if(msg.what==3){//返回客户照片
					try{
						for (int i=0;i<orderpicture.length;i++){
			    			if (orderpicture[i][2].equals("taking")){//查询正在下载的图片
			    				orderpicture[i][2]="taken";//修改下载标识，已经下载完成
			    				// The row's group picks the slot set, and that group's position
			    				// counter picks the slot. Example: with effectPicCount 2 and
			    				// finishedPicCount 1, the third Bitmap belongs to row 2, a
			    				// finished row, and goes to finishedpic1 while finishedpicposition
			    				// is still 1.
			    				if (orderpicture[i][1].equals("effect")){//效果图
			    					if (effectpicposition==1){
			    						ImageView imageview=(ImageView)findViewById(R.id.effectpic1);
			    						imageview.setImageBitmap((Bitmap)msg.obj);
			    						// Effect pictures get 10 pixels of bottom padding;
			    						// finished and problem pictures get 10 pixels of top
			    						// padding.
			    						imageview.setPadding(0, 0, 0, 10);
			    						imageview.setVisibility(View.VISIBLE);
			    					}
			    					if (effectpicposition==2){
			    						ImageView imageview=(ImageView)findViewById(R.id.effectpic2);
			    						imageview.setImageBitmap((Bitmap)msg.obj);
			    						imageview.setPadding(0, 0, 0, 10);
			    						imageview.setVisibility(View.VISIBLE);
			    					}
			    					if (effectpicposition==3){
			    						ImageView imageview=(ImageView)findViewById(R.id.effectpic3);
			    						imageview.setImageBitmap((Bitmap)msg.obj);
			    						imageview.setPadding(0, 0, 0, 10);
			    						imageview.setVisibility(View.VISIBLE);
			    					}
			    					if (effectpicposition==4){
			    						ImageView imageview=(ImageView)findViewById(R.id.effectpic4);
			    						imageview.setImageBitmap((Bitmap)msg.obj);
			    						imageview.setPadding(0, 0, 0, 10);
			    						imageview.setVisibility(View.VISIBLE);
			    					}
			    					if (effectpicposition==5){
			    						ImageView imageview=(ImageView)findViewById(R.id.effectpic5);
			    						imageview.setImageBitmap((Bitmap)msg.obj);
			    						imageview.setPadding(0, 0, 0, 10);
			    						imageview.setVisibility(View.VISIBLE);
			    					}
			    					if (effectpicposition==6){
			    						ImageView imageview=(ImageView)findViewById(R.id.effectpic6);
			    						imageview.setImageBitmap((Bitmap)msg.obj);
			    						imageview.setPadding(0, 0, 0, 10);
			    						imageview.setVisibility(View.VISIBLE);
			    					}
			    					if (effectpicposition==7){
			    						ImageView imageview=(ImageView)findViewById(R.id.effectpic7);
			    						imageview.setImageBitmap((Bitmap)msg.obj);
			    						imageview.setPadding(0, 0, 0, 10);
			    						imageview.setVisibility(View.VISIBLE);
			    					}
			    					if (effectpicposition==8){
			    						ImageView imageview=(ImageView)findViewById(R.id.effectpic8);
			    						imageview.setImageBitmap((Bitmap)msg.obj);
			    						imageview.setPadding(0, 0, 0, 10);
			    						imageview.setVisibility(View.VISIBLE);
			    					}
			    					if (effectpicposition==9){
			    						ImageView imageview=(ImageView)findViewById(R.id.effectpic9);
			    						imageview.setImageBitmap((Bitmap)msg.obj);
			    						imageview.setPadding(0, 0, 0, 10);
			    						imageview.setVisibility(View.VISIBLE);
			    					}
			    					effectpicposition++;
			    				}
			    				if (orderpicture[i][1].equals("finished")){//完工图
			    					if (finishedpicposition==1){
			    						ImageView imageview=(ImageView)findViewById(R.id.finishedpic1);
			    						imageview.setImageBitmap((Bitmap)msg.obj);
			    						imageview.setPadding(0, 10, 0, 0);
			    						imageview.setVisibility(View.VISIBLE);
			    					}
			    					if (finishedpicposition==2){
			    						ImageView imageview=(ImageView)findViewById(R.id.finishedpic2);
			    						imageview.setImageBitmap((Bitmap)msg.obj);
			    						imageview.setPadding(0, 10, 0, 0);
			    						imageview.setVisibility(View.VISIBLE);
			    					}
			    					if (finishedpicposition==3){
			    						ImageView imageview=(ImageView)findViewById(R.id.finishedpic3);
			    						imageview.setImageBitmap((Bitmap)msg.obj);
			    						imageview.setPadding(0, 10, 0, 0);
			    						imageview.setVisibility(View.VISIBLE);
			    					}
			    					if (finishedpicposition==4){
			    						ImageView imageview=(ImageView)findViewById(R.id.finishedpic4);
			    						imageview.setImageBitmap((Bitmap)msg.obj);
			    						imageview.setPadding(0, 10, 0, 0);
			    						imageview.setVisibility(View.VISIBLE);
			    					}
			    					if (finishedpicposition==5){
			    						ImageView imageview=(ImageView)findViewById(R.id.finishedpic5);
			    						imageview.setImageBitmap((Bitmap)msg.obj);
			    						imageview.setPadding(0, 10, 0, 0);
			    						imageview.setVisibility(View.VISIBLE);
			    					}
			    					if (finishedpicposition==6){
			    						ImageView imageview=(ImageView)findViewById(R.id.finishedpic6);
			    						imageview.setImageBitmap((Bitmap)msg.obj);
			    						imageview.setPadding(0, 10, 0, 0);
			    						imageview.setVisibility(View.VISIBLE);
			    					}
			    					if (finishedpicposition==7){
			    						ImageView imageview=(ImageView)findViewById(R.id.finishedpic7);
			    						imageview.setImageBitmap((Bitmap)msg.obj);
			    						imageview.setPadding(0, 10, 0, 0);
			    						imageview.setVisibility(View.VISIBLE);
			    					}
			    					if (finishedpicposition==8){
			    						ImageView imageview=(ImageView)findViewById(R.id.finishedpic8);
			    						imageview.setImageBitmap((Bitmap)msg.obj);
			    						imageview.setPadding(0, 10, 0, 0);
			    						imageview.setVisibility(View.VISIBLE);
			    					}
			    					if (finishedpicposition==9){
			    						ImageView imageview=(ImageView)findViewById(R.id.finishedpic9);
			    						imageview.setImageBitmap((Bitmap)msg.obj);
			    						imageview.setPadding(0, 10, 0, 0);
			    						imageview.setVisibility(View.VISIBLE);
			    					}
			    					finishedpicposition++;
			    				}
			    				if (orderpicture[i][1].equals("problem")){//问题图
			    					if (problempicposition==1){
			    						ImageView imageview=(ImageView)findViewById(R.id.problempic1);
			    						imageview.setImageBitmap((Bitmap)msg.obj);
			    						imageview.setPadding(0, 10, 0, 0);
			    						imageview.setVisibility(View.VISIBLE);
			    					}
			    					if (problempicposition==2){
			    						ImageView imageview=(ImageView)findViewById(R.id.problempic2);
			    						imageview.setImageBitmap((Bitmap)msg.obj);
			    						imageview.setPadding(0, 10, 0, 0);
			    						imageview.setVisibility(View.VISIBLE);
			    					}
			    					if (problempicposition==3){
			    						ImageView imageview=(ImageView)findViewById(R.id.problempic3);
			    						imageview.setImageBitmap((Bitmap)msg.obj);
			    						imageview.setPadding(0, 10, 0, 0);
			    						imageview.setVisibility(View.VISIBLE);
			    					}
			    					if (problempicposition==4){
			    						ImageView imageview=(ImageView)findViewById(R.id.problempic4);
			    						imageview.setImageBitmap((Bitmap)msg.obj);
			    						imageview.setPadding(0, 10, 0, 0);
			    						imageview.setVisibility(View.VISIBLE);
			    					}
			    					if (problempicposition==5){
			    						ImageView imageview=(ImageView)findViewById(R.id.problempic5);
			    						imageview.setImageBitmap((Bitmap)msg.obj);
			    						imageview.setPadding(0, 10, 0, 0);
			    						imageview.setVisibility(View.VISIBLE);
			    					}
			    					if (problempicposition==6){
			    						ImageView imageview=(ImageView)findViewById(R.id.problempic6);
			    						imageview.setImageBitmap((Bitmap)msg.obj);
			    						imageview.setPadding(0, 10, 0, 0);
			    						imageview.setVisibility(View.VISIBLE);
			    					}
			    					if (problempicposition==7){
			    						ImageView imageview=(ImageView)findViewById(R.id.problempic7);
			    						imageview.setImageBitmap((Bitmap)msg.obj);
			    						imageview.setPadding(0, 10, 0, 0);
			    						imageview.setVisibility(View.VISIBLE);
			    					}
			    					if (problempicposition==8){
			    						ImageView imageview=(ImageView)findViewById(R.id.problempic8);
			    						imageview.setImageBitmap((Bitmap)msg.obj);
			    						imageview.setPadding(0, 10, 0, 0);
			    						imageview.setVisibility(View.VISIBLE);
			    					}
			    					if (problempicposition==9){
			    						ImageView imageview=(ImageView)findViewById(R.id.problempic9);
			    						imageview.setImageBitmap((Bitmap)msg.obj);
			    						imageview.setPadding(0, 10, 0, 0);
			    						imageview.setVisibility(View.VISIBLE);
			    					}
			    					problempicposition++;
			    				}
			    				// One message carries one Bitmap, so the scan stops after the row
			    				// it belongs to.
			    				break;
			    			}
						}
					}	catch (Exception e){
							e.printStackTrace();
					}
				}
			
				// This runs for every message, whatever its what value, so while the screen is
				// shown each reply decides whether to poll again.
				if(jsondata==0 && httpAccessflag==1){//如果图片列表没有下载，则重新下载
					handler.postDelayed(runnable, 1000);
				}
				// Rows are downloaded in order, so once the last filled row is "taken" every
				// picture is done. With picturedata 3 this checks row 2. Until then, each message
				// queues another download attempt 300 ms later; the attempt does nothing while a
				// row is still "taking".
				if(picturedata>0&&!orderpicture[picturedata-1][2].equals("taken")&&httpAccessflag==1){
					handler.postDelayed(runnable_orderpicture, 300);
				}
        	}
        };
        // Starts one list request. Delayed posts from the handler and the direct post from
        // onResume can overlap.
        runnable =new Runnable(){//获取客户图片列表
        	public void run(){
        		if (count>0)
        		{	
        			// Drops copies of this runnable still waiting in the queue, so a queued
        			// duplicate does not send another request right after this one.
        			handler.removeCallbacks(this);//移除排队中的本任务
        		}
        		// The thread receives the handler, which treats a what==1 message as the list
        		// reply.
        		new Thread(new HttpThread3parameterpid(aspFileName,userid,orderNo,p_id,handler)).start();
        		count=1;
        	}
        };
        // First list request, half a second after creation.
        handler.postDelayed(runnable, 500);
        runnable_orderpicture=new Runnable(){//获取客户图片
        	public void run(){
        		// Does nothing until setpictureAddress has filled row 0. When all three counts are
        		// 0, row 0 stays "nothing" and picturedata is 0, so this runnable is never posted.
        		if(!orderpicture[0][2].equals("nothing")){
        			if (count_orderpicture>0)
            		{	
            			handler.removeCallbacks(this);//移除排队中的本任务
            		}
        		   // Downloads are started in row order, so a "taking" row always comes before any
        		   // "no" row. Returning there keeps one download in flight. Otherwise the first
        		   // "no" row is started, and rows still "nothing" are passed over.
        		   for(int i=0;i<orderpicture.length;i++){
        			   if (orderpicture[i][2].equals("taking")){
        				   return;
        			   }
        			   if (orderpicture[i][2].equals("no")){
        				   orderpicture[i][2]="taking";   
           				   // The address is read here on the main thread, before the download
           				   // thread starts.
           				   new Thread(new HttpPictureThread(orderpicture[i][0],handler)).start();
        				   break;//一张图下载只下载一次，不重复下载
        			   }
        		   }
        		   count_orderpicture=1;
        		}
        	}
        };
        initBackButton();
        initImgClick();
    }  
    /**
     * Fills the table only while row 0 is still "nothing", so later list replies, such as the one
     * after onResume, leave it unchanged.
     */
    public void setpictureAddress(){
    	
    	try {
			if(orderpicture[0][2].equals("nothing")){
				// The counts arrive as strings. A non-numeric value throws before any row is
				// filled, and the catch below leaves the table as it was.
				effectPicCount=Integer.parseInt(jsonobject.getString("effectPicCount"));
				finishedPicCount=Integer.parseInt(jsonobject.getString("finishedPicCount"));
				ProblemPicCount=Integer.parseInt(jsonobject.getString("ProblemPicCount"));
				picturedata=effectPicCount+finishedPicCount+ProblemPicCount;
				
				// Addresses are split on "," and descriptions on the two-character ",:". With
				// effectPicCount 2, "a.jpg,b.jpg" and "door,:wall" give row 0 a.jpg with "door"
				// and row 1 b.jpg with "wall". The -1 keeps empty descriptions at the end of a
				// list. Each list needs at least the stated count of entries. If it has fewer, the
				// index throws and the remaining rows are not filled.
				String effectPicSrc[]=jsonobject.getString("effectPicSrc").split(",");
				String effectDescription[]=jsonobject.getString("effectDescription").split(",:", -1);
				for (int i=0;i<effectPicCount;i++){
					orderpicture[i][0]=effectPicSrc[i];
					orderpicture[i][1]="effect";
					orderpicture[i][2]="no";
					orderpicture[i][3]=effectDescription[i];
				}
				// Finished rows come after the effect rows. With effectPicCount 2 and
				// finishedPicCount 3, they fill rows 2 to 4, and problem rows start at row 5.
				String finishedPicSrc[]=jsonobject.getString("finishedPicSrc").split(",");
				String finishedDescription[]=jsonobject.getString("finishedDescription").split(",:", -1);
				for (int i=0;i<finishedPicCount;i++){
					orderpicture[i+effectPicCount][0]=finishedPicSrc[i];
					orderpicture[i+effectPicCount][1]="finished";
					orderpicture[i+effectPicCount][2]="no";
					orderpicture[i+effectPicCount][3]=finishedDescription[i];
				}
				// A total above 50 rows makes the index throw at row 50. The rows written before
				// that keep their values.
				String ProblemPicSrc[]=jsonobject.getString("ProblemPicSrc").split(",");
				String problemDescription[]=jsonobject.getString("problemDescription").split(",:", -1);
				for (int i=0;i<ProblemPicCount;i++){
					orderpicture[i+effectPicCount+finishedPicCount][0]=ProblemPicSrc[i];
					orderpicture[i+effectPicCount+finishedPicCount][1]="problem";
					orderpicture[i+effectPicCount+finishedPicCount][2]="no";
					orderpicture[i+effectPicCount+finishedPicCount][3]=problemDescription[i];
				}
				
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	
    }
    /*
     * 打电话
     */
    public void call(String arg){
 		    // ACTION_CALL with a "tel:" URI places the call directly rather than opening the
 		    // dialer. On Android this needs the CALL_PHONE permission.
 		    Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+arg));
 		    // Logs the dialed number at error level under a fixed tag.
 		    Log.e("MyInstallTaskWeb=====>",arg);
 		    startActivity(intent);
    }
    /*
     * 返回按钮
     */
    private void initBackButton(){
    	// The back view closes the screen through onBack.
    	View view=findViewById(R.id.back);
    	view.setOnClickListener(new OnClickListener(){
    		public void onClick(View v){
    			onBack();
    		}
    	});
    }
    public void onBack(){
        this.finish();
    }
    protected void onResume() {
         
         // The list is requested again each time the screen returns. If the list is already
         // parsed, setpictureAddress leaves the table untouched, and its reply schedules the
         // downloads that onStop stopped.
         httpAccessflag=1;
         // Posts the list request to run at once rather than after a delay.
         handler.post(runnable);
         super.onResume(); 
    }
    // Leaving the screen stops the requests; onResume starts them again.
    @Override
    protected void onStop() {
         // The flag is cleared first, so a message that still arrives after this is applied to the
         // table and views but schedules nothing. removeCallbacks only drops queued runs; threads
         // already started keep running.
         httpAccessflag=0;
         handler.removeCallbacks(runnable);
         handler.removeCallbacks(runnable_orderpicture);
         super.onStop();
    }
    
    /*
     * 初始化照片点击事件
     */
  private void initImgClick(){
	// Each listener reads the table when it is tapped, so it uses the counts current at that
	// moment. Effect slot n maps to row n-1.
	View effectpic1=findViewById(R.id.effectpic1);
	effectpic1.setOnClickListener(new OnClickListener(){
		public void onClick(View v){
			Intent intent=new Intent();
			intent.setClass(OrderPicture.this, OrderPictureBigOne.class);
			intent.putExtra("picaddr", orderpicture[0][0]);
			intent.putExtra("piccomment", orderpicture[0][3]);
			startActivityForResult(intent, 1);
		}
	});  
	View effectpic2=findViewById(R.id.effectpic2);
	effectpic2.setOnClickListener(new OnClickListener(){
		public void onClick(View v){
			Intent intent=new Intent();
			intent.setClass(OrderPicture.this, OrderPictureBigOne.class);
			intent.putExtra("picaddr", orderpicture[1][0]);
			intent.putExtra("piccomment", orderpicture[1][3]);
			startActivityForResult(intent, 1);
		}
	});  
	View effectpic3=findViewById(R.id.effectpic3);
	effectpic3.setOnClickListener(new OnClickListener(){
		public void onClick(View v){
			Intent intent=new Intent();
			intent.setClass(OrderPicture.this, OrderPictureBigOne.class);
			intent.putExtra("picaddr", orderpicture[2][0]);
			intent.putExtra("piccomment", orderpicture[2][3]);
			startActivityForResult(intent, 1);
		}
	});  
	View effectpic4=findViewById(R.id.effectpic4);
	effectpic4.setOnClickListener(new OnClickListener(){
		public void onClick(View v){
			Intent intent=new Intent();
			intent.setClass(OrderPicture.this, OrderPictureBigOne.class);
			intent.putExtra("picaddr", orderpicture[3][0]);
			intent.putExtra("piccomment", orderpicture[3][3]);
			startActivityForResult(intent, 1);
		}
	});  
	View effectpic5=findViewById(R.id.effectpic5);
	effectpic5.setOnClickListener(new OnClickListener(){
		public void onClick(View v){
			Intent intent=new Intent();
			intent.setClass(OrderPicture.this, OrderPictureBigOne.class);
			intent.putExtra("picaddr", orderpicture[4][0]);
			intent.putExtra("piccomment", orderpicture[4][3]);
			startActivityForResult(intent, 1);
		}
	});  
	View effectpic6=findViewById(R.id.effectpic6);
	effectpic6.setOnClickListener(new OnClickListener(){
		public void onClick(View v){
			Intent intent=new Intent();
			intent.setClass(OrderPicture.this, OrderPictureBigOne.class);
			intent.putExtra("picaddr", orderpicture[5][0]);
			intent.putExtra("piccomment", orderpicture[5][3]);
			startActivityForResult(intent, 1);
		}
	});  
	View effectpic7=findViewById(R.id.effectpic7);
	effectpic7.setOnClickListener(new OnClickListener(){
		public void onClick(View v){
			Intent intent=new Intent();
			intent.setClass(OrderPicture.this, OrderPictureBigOne.class);
			intent.putExtra("picaddr", orderpicture[6][0]);
			intent.putExtra("piccomment", orderpicture[6][3]);
			startActivityForResult(intent, 1);
		}
	});  
	View effectpic8=findViewById(R.id.effectpic8);
	effectpic8.setOnClickListener(new OnClickListener(){
		public void onClick(View v){
			Intent intent=new Intent();
			intent.setClass(OrderPicture.this, OrderPictureBigOne.class);
			intent.putExtra("picaddr", orderpicture[7][0]);
			intent.putExtra("piccomment", orderpicture[7][3]);
			startActivityForResult(intent, 1);
		}
	});  
	View effectpic9=findViewById(R.id.effectpic9);
	effectpic9.setOnClickListener(new OnClickListener(){
		public void onClick(View v){
			Intent intent=new Intent();
			intent.setClass(OrderPicture.this, OrderPictureBigOne.class);
			intent.putExtra("picaddr", orderpicture[8][0]);
			intent.putExtra("piccomment", orderpicture[8][3]);
			startActivityForResult(intent, 1);
		}
	});  
	View finishedpic1=findViewById(R.id.finishedpic1);
	finishedpic1.setOnClickListener(new OnClickListener(){
		public void onClick(View v){
			Intent intent=new Intent();
			intent.setClass(OrderPicture.this, OrderPictureBigOne.class);
			// Finished slot n maps to row effectPicCount+n-1. With effectPicCount 2, finishedpic1
			// opens row 2.
			intent.putExtra("picaddr", orderpicture[effectPicCount][0]);
			intent.putExtra("piccomment", orderpicture[effectPicCount][3]);
			startActivityForResult(intent, 1);
		}
	});  
	View finishedpic2=findViewById(R.id.finishedpic2);
	finishedpic2.setOnClickListener(new OnClickListener(){
		public void onClick(View v){
			Intent intent=new Intent();
			intent.setClass(OrderPicture.this, OrderPictureBigOne.class);
			intent.putExtra("picaddr", orderpicture[effectPicCount+1][0]);
			intent.putExtra("piccomment", orderpicture[effectPicCount+1][3]);
			startActivityForResult(intent, 1);
		}
	});  
	View finishedpic3=findViewById(R.id.finishedpic3);
	finishedpic3.setOnClickListener(new OnClickListener(){
		public void onClick(View v){
			Intent intent=new Intent();
			intent.setClass(OrderPicture.this, OrderPictureBigOne.class);
			intent.putExtra("picaddr", orderpicture[effectPicCount+2][0]);
			intent.putExtra("piccomment", orderpicture[effectPicCount+2][3]);
			startActivityForResult(intent, 1);
		}
	});  
	View finishedpic4=findViewById(R.id.finishedpic4);
	finishedpic4.setOnClickListener(new OnClickListener(){
		public void onClick(View v){
			Intent intent=new Intent();
			intent.setClass(OrderPicture.this, OrderPictureBigOne.class);
			intent.putExtra("picaddr", orderpicture[effectPicCount+3][0]);
			intent.putExtra("piccomment", orderpicture[effectPicCount+3][3]);
			startActivityForResult(intent, 1);
		}
	});  
	View finishedpic5=findViewById(R.id.finishedpic5);
	finishedpic5.setOnClickListener(new OnClickListener(){
		public void onClick(View v){
			Intent intent=new Intent();
			intent.setClass(OrderPicture.this, OrderPictureBigOne.class);
			intent.putExtra("picaddr", orderpicture[effectPicCount+4][0]);
			intent.putExtra("piccomment", orderpicture[effectPicCount+4][3]);
			startActivityForResult(intent, 1);
		}
	});  
	View finishedpic6=findViewById(R.id.finishedpic6);
	finishedpic6.setOnClickListener(new OnClickListener(){
		public void onClick(View v){
			Intent intent=new Intent();
			intent.setClass(OrderPicture.this, OrderPictureBigOne.class);
			intent.putExtra("picaddr", orderpicture[effectPicCount+5][0]);
			intent.putExtra("piccomment", orderpicture[effectPicCount+5][3]);
			startActivityForResult(intent, 1);
		}
	});  
	View finishedpic7=findViewById(R.id.finishedpic7);
	finishedpic7.setOnClickListener(new OnClickListener(){
		public void onClick(View v){
			Intent intent=new Intent();
			intent.setClass(OrderPicture.this, OrderPictureBigOne.class);
			intent.putExtra("picaddr", orderpicture[effectPicCount+6][0]);
			intent.putExtra("piccomment", orderpicture[effectPicCount+6][3]);
			startActivityForResult(intent, 1);
		}
	});  
	View finishedpic8=findViewById(R.id.finishedpic8);
	finishedpic8.setOnClickListener(new OnClickListener(){
		public void onClick(View v){
			Intent intent=new Intent();
			intent.setClass(OrderPicture.this, OrderPictureBigOne.class);
			intent.putExtra("picaddr", orderpicture[effectPicCount+7][0]);
			intent.putExtra("piccomment", orderpicture[effectPicCount+7][3]);
			startActivityForResult(intent, 1);
		}
	});  
	View finishedpic9=findViewById(R.id.finishedpic9);
	finishedpic9.setOnClickListener(new OnClickListener(){
		public void onClick(View v){
			Intent intent=new Intent();
			intent.setClass(OrderPicture.this, OrderPictureBigOne.class);
			intent.putExtra("picaddr", orderpicture[effectPicCount+8][0]);
			intent.putExtra("piccomment", orderpicture[effectPicCount+8][3]);
			startActivityForResult(intent, 1);
		}
	});  
	View problempic1=findViewById(R.id.problempic1);
	problempic1.setOnClickListener(new OnClickListener(){
		public void onClick(View v){
			Intent intent=new Intent();
			intent.setClass(OrderPicture.this, OrderPictureBigOne.class);
			// Problem slot n maps to row effectPicCount+finishedPicCount+n-1. With counts 2 and 1,
			// problempic1 opens row 3.
			intent.putExtra("picaddr", orderpicture[effectPicCount+finishedPicCount][0]);
			intent.putExtra("piccomment", orderpicture[effectPicCount+finishedPicCount][3]);
			startActivityForResult(intent, 1);
		}
	});  
	View problempic2=findViewById(R.id.problempic2);
	problempic2.setOnClickListener(new OnClickListener(){
		public void onClick(View v){
			Intent intent=new Intent();
			intent.setClass(OrderPicture.this, OrderPictureBigOne.class);
			intent.putExtra("picaddr", orderpicture[effectPicCount+finishedPicCount+1][0]);
			intent.putExtra("piccomment", orderpicture[effectPicCount+finishedPicCount+1][3]);
			startActivityForResult(intent, 1);
		}
	});  
	View problempic3=findViewById(R.id.problempic3);
	problempic3.setOnClickListener(new OnClickListener(){
		public void onClick(View v){
			Intent intent=new Intent();
			intent.setClass(OrderPicture.this, OrderPictureBigOne.class);
			intent.putExtra("picaddr", orderpicture[effectPicCount+finishedPicCount+2][0]);
			intent.putExtra("piccomment", orderpicture[effectPicCount+finishedPicCount+2][3]);
			startActivityForResult(intent, 1);
		}
	});  
	View problempic4=findViewById(R.id.problempic4);
	problempic4.setOnClickListener(new OnClickListener(){
		public void onClick(View v){
			Intent intent=new Intent();
			intent.setClass(OrderPicture.this, OrderPictureBigOne.class);
			intent.putExtra("picaddr", orderpicture[effectPicCount+finishedPicCount+3][0]);
			intent.putExtra("piccomment", orderpicture[effectPicCount+finishedPicCount+3][3]);
			startActivityForResult(intent, 1);
		}
	});  
	View problempic5=findViewById(R.id.problempic5);
	problempic5.setOnClickListener(new OnClickListener(){
		public void onClick(View v){
			Intent intent=new Intent();
			intent.setClass(OrderPicture.this, OrderPictureBigOne.class);
			intent.putExtra("picaddr", orderpicture[effectPicCount+finishedPicCount+4][0]);
			intent.putExtra("piccomment", orderpicture[effectPicCount+finishedPicCount+4][3]);
			startActivityForResult(intent, 1);
		}
	});  
	View problempic6=findViewById(R.id.problempic6);
	problempic6.setOnClickListener(new OnClickListener(){
		public void onClick(View v){
			Intent intent=new Intent();
			intent.setClass(OrderPicture.this, OrderPictureBigOne.class);
			intent.putExtra("picaddr", orderpicture[effectPicCount+finishedPicCount+5][0]);
			intent.putExtra("piccomment", orderpicture[effectPicCount+finishedPicCount+5][3]);
			startActivityForResult(intent, 1);
		}
	});  
	View problempic7=findViewById(R.id.problempic7);
	problempic7.setOnClickListener(new OnClickListener(){
		public void onClick(View v){
			Intent intent=new Intent();
			intent.setClass(OrderPicture.this, OrderPictureBigOne.class);
			intent.putExtra("picaddr", orderpicture[effectPicCount+finishedPicCount+6][0]);
			intent.putExtra("piccomment", orderpicture[effectPicCount+finishedPicCount+6][3]);
			startActivityForResult(intent, 1);
		}
	});  
	View problempic8=findViewById(R.id.problempic8);
	problempic8.setOnClickListener(new OnClickListener(){
		public void onClick(View v){
			Intent intent=new Intent();
			intent.setClass(OrderPicture.this, OrderPictureBigOne.class);
			intent.putExtra("picaddr", orderpicture[effectPicCount+finishedPicCount+7][0]);
			intent.putExtra("piccomment", orderpicture[effectPicCount+finishedPicCount+7][3]);
			startActivityForResult(intent, 1);
		}
	});  
	View problempic9=findViewById(R.id.problempic9);
	problempic9.setOnClickListener(new OnClickListener(){
		public void onClick(View v){
			Intent intent=new Intent();
			intent.setClass(OrderPicture.this, OrderPictureBigOne.class);
			// Every slot opens the same viewer with request code 1, passing the row's address as
			// "picaddr" and its description as "piccomment".
			intent.putExtra("picaddr", orderpicture[effectPicCount+finishedPicCount+8][0]);
			intent.putExtra("piccomment", orderpicture[effectPicCount+finishedPicCount+8][3]);
			startActivityForResult(intent, 1);
		}
	});  
	
    }
}
