/*
 * Connects the game to the Parse backend and to Android sharing, toasts and browser intents.
 * Static entry points (hasGSEx, hasGS, infoSet, infoGet, openURL) take a request code and
 * parameters, store them in static fields and post a message code to handler2. The handler runs on
 * the main thread and starts Parse background calls whose callbacks write result fields such as
 * infoSaveRet, infoLoadRet, gsrestoreRet, regResult and beatPercent. The caller then polls those
 * fields through other request codes. All of this state is static, so onCreate must have created
 * handler2 and antiAddiction before any entry point that uses them is called.
 */
package com.renvabex.monsterstunts.mi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.GetDataCallback;
import com.parse.LogInCallback;
import com.parse.ParseACL;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.ProgressCallback;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AppActivity extends WrapperActivity{
	
	private boolean isFocus = false;
	/**
	 * Static handle to the activity, used by openURL to start activities from a static context.
	 */
	private static Activity me;
	private static AntiAddictionMi antiAddiction;

	/**
	 * Level and score sent to the "beatPercent" cloud function by message 3, set together by
	 * request code 4.
	 */
	private static int saveLevel;
	private static int saveScore;
	private static int beatAll;
	private static int beatBig;
	/**
	 * Whole-number percentage written by the cloud callback; it stays 0 while the call is pending
	 * or if it fails.
	 */
	private static int beatPercent;
	private static Handler handler;
	/**
	 * Main-thread dispatcher for every message code posted by the static entry points and by the
	 * permission and config callbacks.
	 */
	private static Handler handler2;
	private static int gsCode;
	
	/**
	 * Truck-info upload status polled by code 8: 0 while pending, 1 once the record is saved, -1
	 * when the local file cannot be read or either save fails.
	 */
	private static int infoSaveRet;
	/**
	 * Kept in a static field so the file's save callback can attach the uploaded file to the new
	 * MSTruckInfo_v1 record.
	 */
	private static ParseFile infoFile;
	private static int infoSaveTruckIndex;
	private static int infoSaveWheelIndex;
	private static int infoChampionFlag;
	/**
	 * Per-level flags indexed by level-1, set to 1 after a successful upload or when the user's
	 * own records are retrieved.
	 */
	private static int[] championShatterFlag = new int[256];
	private static int infoTruckIndex;
	private static int infoWheelIndex;
	private static int infoSaveLevel;
	private static int infoScore;
	/**
	 * Truck-info download status polled by code 10: 0 pending, 1 written to local storage, -1
	 * connection failed, -2 no match, -3 any other error.
	 */
	private static int infoLoadRet;
	private static int infoLoadLevel;
	private static int infoLoadScore;
	private static String toastStr="";
	
	private static String regName="";
	private static String regPwd="";
	/**
	 * Account request status polled by code 22: 0 pending, 1 sign-up succeeded, 2 log-in
	 * succeeded, -1 failure.
	 */
	private static int regResult;
	
	/**
	 * Game-state restore status: 0 pending, 1 restored into usGetInts, -1 no record or query
	 * error.
	 */
	private static int gsrestoreRet;
	private static int gsTmp;
	
	/**
	 * Game state staged by code 18 for message 8. Slots 0-63 hold products, 64 the wheel index, 65
	 * the truck index, 66 and 67 the coin high and low parts, and 68-137 the 70 level scores.
	 * usGetInts uses the same layout for restores.
	 */
	private static int[] usSetInts= new int[1024];
	private static int[] usGetInts= new int[1024];
	
    @Override
	protected void parseCallback() {
        handler2.sendEmptyMessage(13);
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(permissionAllowedCalled){
            if (handler2!=null)  handler2.sendEmptyMessage(13);
        }
    }
    
    /**
     * Enables automatic users, so getCurrentUser returns a user before any sign-up. Every object
     * created afterwards gets public read access, and the true flag also grants the current user
     * access on each new object.
     */
    protected void setParseAcl(){
		ParseUser.enableAutomaticUser();
		ParseACL defaultACL = new ParseACL();
		defaultACL.setPublicReadAccess(true);
		ParseACL.setDefaultACL(defaultACL, true);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setEnableVirtualButton(false);
		super.onCreate(savedInstanceState);
		this.setParseAcl();
        me = this;
        Log.w("TASKACTIVITY", "AppActivity onCreate"+ android.os.Process.myPid());
        // A second instance that is not the task root stops here, so handler2, admanager and
        // antiAddiction are not created by it, although me already points to it.
        if (!isTaskRoot()) {
            Log.w("TASKACTIVITY", "AppActivity onCreate break");
            return;
        }
        admanager = new ADManager();

        checkIpRegion("MonsterStunts","SystemConfig");
		handler = new Handler() {
			public void handleMessage(Message msg) {
				
			}
		};
        Log.w("","gsCode = "+ gsCode);
        
        
		// The Handler is built in onCreate on the main thread, so toasts, startActivity and the
		// Parse calls in the cases below start on that thread.
		handler2 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2:{
				    Intent shareIntent = new Intent(Intent.ACTION_SEND);  
				    shareIntent.setType("text/plain");  
	
				    //设置分享内容  
				    shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content)+"  '"+getString(R.string.app_name)+"'");  
				    startActivity( Intent.createChooser(shareIntent, "Share with"));	
				        
					break;
				}
				
				case 3: {
					HashMap<String, Object> params = new HashMap<String,Object>();
    				params.put("level", saveLevel);
    				params.put("devicetype","Android");
    				params.put("score", saveScore);
				    // The cloud function returns a fraction as a string; for example "0.734"
				    // becomes (int)73.4 = 73. A parse or network error leaves beatPercent at 0.
				    ParseCloud.callFunctionInBackground("beatPercent", params, new FunctionCallback<String>() {
				    	public void done(String beatFloat, ParseException e) {
					    if (e == null) {
					    	beatPercent=(int)(100.0*Float.parseFloat(beatFloat));
					    }

				    	}
				    });
					break;
				}
				// Logs out, then rebuilds an anonymous automatic user tagged with a device-derived
				// UUID; case 12 compares that tag against its own computed UUID at log-in.
				case 4: {		
    				ParseUser.logOut();
    				
    		        String uid = "None";
    		        try {
    		            TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
    		            // Concatenating with "" turns a null id into the text "null" instead of
    		            // failing. Any exception, such as a missing permission, leaves uid as
    		            // "None".
    		            String deviceId = "" + tm.getDeviceId();
    		            String serialId = "" + tm.getSimSerialNumber();
    		            String androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    		            // The high 64 bits come from the Android id's hash; the low 64 bits
    		            // combine the device-id hash, shifted left 32, with the SIM serial's hash.
    		            UUID deviceUuid = new UUID(androidId.hashCode() ,((long)deviceId.hashCode() << 32 | serialId.hashCode()));
    		            uid = deviceUuid.toString();
    		        } catch( Exception e ) {
    		            Log.e( "Exception when getDeviceId" , e.toString());
    		        }
    		        // Automatic users are re-enabled after logOut so getCurrentUser returns a
    		        // fresh user to receive the UUID.
    		        ParseUser.enableAutomaticUser();
    		        ParseACL defaultACL = new ParseACL();
    		        defaultACL.setPublicReadAccess(true);
    		        ParseACL.setDefaultACL(defaultACL, true);
    		        ParseUser currentUser = ParseUser.getCurrentUser();	
    		        currentUser.put("UUID", uid);
    		        currentUser.saveInBackground();
    		        
					Toast.makeText(getApplicationContext(), "Warning - You just log out or renew the game successfully!", Toast.LENGTH_LONG).show();	
					break;			
				}
				case 5: {
					// Uploads the locally stored file TruckInfo_<level> in two steps: the file is
					// saved first, and only its success callback creates the MSTruckInfo_v1 record
					// that references it. infoSaveTruckIndex and infoSaveWheelIndex must be set
					// with code 11 beforehand.
					String truck_file="TruckInfo_"+Integer.toString(infoSaveLevel);
					byte[] fileData=null;  
		            FileInputStream in;  
		            try {  
		            	in = openFileInput(truck_file);  
		                // available() is taken as the whole size of this local file, which is read
		                // in one call.
		                fileData=new byte[in.available()];  
		                in.read(fileData);  
		                in.close();  
		            } catch (Exception e) {  
		            	e.printStackTrace();  
		            	infoSaveRet=-1;
		            } 
		            if (fileData!=null) {
						infoFile = new ParseFile(truck_file, fileData);
						infoFile.saveInBackground(new SaveCallback() {
						  public void done(ParseException e) {
						    if (e == null) {
					    		ParseObject monsterTruckInfo = new ParseObject("MSTruckInfo_v1");
					    		monsterTruckInfo.put("Level",infoSaveLevel);
					    		monsterTruckInfo.put("Score",infoScore);
					    		monsterTruckInfo.put("TruckIndex",infoSaveTruckIndex);
					    		monsterTruckInfo.put("WheelIndex",infoSaveWheelIndex);		    		
					    		monsterTruckInfo.put("DeviceType","Android");	
					    		monsterTruckInfo.put("User",ParseUser.getCurrentUser());
					    		monsterTruckInfo.put("File",infoFile);
					    		monsterTruckInfo.saveInBackground(new SaveCallback() {
					    			public void done(ParseException e) {
						    	        if (e == null) {
						    	        	infoSaveRet=1;
						    	        	// Marks the level as holding the user's own entry; a
						    	        	// level of 0 would index -1 here.
						    	        	championShatterFlag[infoSaveLevel-1]=1;
					    		
						    	        } else {
						    	        	infoSaveRet=-1;
						    	        }
					    			}
					    		});

						    } else {
						    	infoSaveRet=-1;
						    }
						  }
						}, new ProgressCallback() {
						  public void done(Integer percentDone) {
							  
							  Log.d("MSTruckInfo_v1","savePercent="+percentDone.toString());
						  }
						});
		            }
		            break;
				}
				case 6: {
					// Finds a record to download for infoLoadLevel among Android entries sorted by
					// descending score. With scores 900, 700 and 500 and infoLoadScore 600 it
					// picks 500; with 400 every score qualifies, so it picks the last entry, 500.
					// An empty list leaves getInfo null.
					ParseQuery<ParseObject> queryGet = ParseQuery.getQuery("MSTruckInfo_v1");
					queryGet.whereEqualTo("Level", infoLoadLevel);
					queryGet.whereEqualTo("DeviceType", "Android");
					queryGet.orderByDescending("Score");
					queryGet.findInBackground(new FindCallback<ParseObject>() {
						public void done(List<ParseObject> list, ParseException e) {
							ParseObject getInfo=null;
							if (e == null) {
								int listlen = list.size();
								int listIndex=0;
								// first entry below the given score, or the last entry
								for (ParseObject po : list) {
									 if (po.getInt("Score") >= infoLoadScore) {
										 if (listIndex == (listlen-1)) {
											 getInfo = po;
										 	 break;
										 } else {
											listIndex++;
										 	continue;
										 }	 
									 } else {
										 getInfo = po;
										 break;
									 }
								}	 
							}
							
							if (getInfo == null) {
								Log.d("MSTruckInfo_v1", "The getFirst request failed.");
								int errorCode=0;
								// With no exception, getInfo is null only because nothing matched,
								// so this case is reported as OBJECT_NOT_FOUND (-2).
								if (e != null)
									errorCode=e.getCode();
								else
									errorCode=ParseException.OBJECT_NOT_FOUND;
								switch(errorCode) {
									case ParseException.CONNECTION_FAILED:
										infoLoadRet=-1;
										break;
									case ParseException.OBJECT_NOT_FOUND:
										infoLoadRet=-2;
										break;
									default:
										infoLoadRet=-3;
										break;
								}
							} else {										
								infoTruckIndex = getInfo.getInt("TruckIndex");
								infoWheelIndex = getInfo.getInt("WheelIndex");
								// The flag becomes 1 only when the record's user has the same
								// objectId as the current user, meaning the download is the
								// player's own entry.
								infoChampionFlag = 0;
								ParseUser remoteUser = (ParseUser)getInfo.get("User");
								ParseUser localUser = ParseUser.getCurrentUser();
								if (remoteUser!=null && localUser!=null) {
									String remoteUserID = remoteUser.getObjectId();
									String localUserID = localUser.getObjectId();
									if (remoteUserID!=null && localUserID!=null)
										if (remoteUserID.equals(localUserID))
											infoChampionFlag = 1;
								}
							
								ParseFile remoteFile=(ParseFile)getInfo.get("File");
								// Writes the downloaded bytes over TruckInfo_<infoLoadLevel>.
								// infoLoadRet becomes 1 only after the write and close succeed.
								remoteFile.getDataInBackground(new GetDataCallback() {
									public void done(byte[] bytes, ParseException e) {
										if (e == null) {
											Log.d("MSTruckInfo_v1", "get file succ!");
											String truck_file="TruckInfo_"+Integer.toString(infoLoadLevel);
											FileOutputStream fo = null;
											try {
												fo = openFileOutput(truck_file, Context.MODE_PRIVATE);
												fo.write(bytes);
												fo.close();
												infoLoadRet=1;
											} catch (Exception e1) {
												e1.printStackTrace();	
												infoLoadRet=-3;
												if (fo != null) try { fo.close(); } catch (Exception e2) {}
											}  
										} else {
											Log.d("MSTruckInfo_v1","get file failed!");
											int errorCode=e.getCode();
											switch(errorCode)  {
											case ParseException.CONNECTION_FAILED:
												infoLoadRet=-1;
												break;
											case ParseException.OBJECT_NOT_FOUND:
												infoLoadRet=-2;
												break;
											default:
												infoLoadRet=-3;
												break;
											}

										}
									}
								});
							}
						}	
					});
					break;
				}
				case 7: {
    				ParseUser currentUser = ParseUser.getCurrentUser();
    			    // Retrieves every Android record of the current user, fetching only Level and
    			    // Score, and sets the matching championShatterFlag entries. Flags for levels
    			    // missing from the result are not cleared.
    			    ParseQuery<ParseObject> query = ParseQuery.getQuery("MSTruckInfo_v1");
    			    query.include("User");
    			    query.whereEqualTo("DeviceType", "Android");
    			    query.whereEqualTo("User",currentUser);
    			    query.selectKeys(Arrays.asList("Level","Score"));

    			    query.findInBackground(new FindCallback<ParseObject>() {
    					public void done(List<ParseObject> list, ParseException e) {
    						if (e != null) {
    							Log.d("MSTruckInfo_v1", "retrieve champion shatter failed!");
    						} else {
    							for (ParseObject po : list) {
    								int curLevel = po.getInt("Level");
    								// Only levels below championShatterFlag.length are stored,
    								// at index level-1.
    								if (curLevel < championShatterFlag.length) {
    									championShatterFlag[curLevel-1]=1;
    								}
    							}
    							Log.d("MSTruckInfo_v1","retrieve champion shatter successfully!");
    						}
    					}
    			    });
					break;
				}
				// Upserts the user's MSGameInfo record from usSetInts: an OBJECT_NOT_FOUND result
				// creates the record, a found record is overwritten, and any other error saves
				// nothing.
				case 8: {
    				ParseUser currentUser = ParseUser.getCurrentUser();
    				ParseQuery<ParseObject> queryGet = ParseQuery.getQuery("MSGameInfo");
    				queryGet.include("User");
    				queryGet.whereEqualTo("DeviceType", "Android");
    				queryGet.whereEqualTo("User", currentUser);
    				queryGet.getFirstInBackground(new GetCallback<ParseObject>() {
    					public void done(ParseObject po, ParseException e) {
    						if (po == null) {
    							Log.d("MSGameInfo", "The getFirst request failed.");
    							int errorCode=e.getCode();
    							if (errorCode==ParseException.OBJECT_NOT_FOUND) {
    								ParseObject userInfo = new ParseObject("MSGameInfo");
    								int i,k;
    								ArrayList<Integer> productsArray= new ArrayList<Integer>();
    								for(i=0,k=0; i<64; i++,k++) {
    									productsArray.add(usSetInts[k]);
    								}
    								int wheelIndex=usSetInts[k++];
    								int truckIndex=usSetInts[k++];
    								// Coins are rebuilt from two slots; for example high 12 and
    								// low 3456 give 12*10000+3456 = 123456.
    								int money=usSetInts[k++]*10000+usSetInts[k++];
    								ArrayList<Integer> levelScoreArray= new ArrayList<Integer>();
    								for(i=0; i<70; i++,k++) {
    									levelScoreArray.add(usSetInts[k]);
    								}
    					    		userInfo.put("DeviceType","Android");	
    					    		userInfo.put("User",ParseUser.getCurrentUser());
    					    		userInfo.put("Scores",levelScoreArray);
    					    		userInfo.put("WheelIndex",wheelIndex);
    					    		userInfo.put("TruckIndex",truckIndex);
    					    		userInfo.put("Coins",money);
    					    		userInfo.put("GetProducts",productsArray);
    					    		userInfo.saveInBackground();
    					    		Log.d("MSGameInfo", "Save game info succ!");    								
    							}
    						} else {
								int i,k;
								ArrayList<Integer> productsArray= new ArrayList<Integer>();
								for(i=0,k=0; i<64; i++,k++) {
									productsArray.add(usSetInts[k]);
								}
								int wheelIndex=usSetInts[k++];
								int truckIndex=usSetInts[k++];
								int money=usSetInts[k++]*10000+usSetInts[k++];
								ArrayList<Integer> levelScoreArray= new ArrayList<Integer>();
								for(i=0; i<70; i++,k++) {
									levelScoreArray.add(usSetInts[k]);
								}								
    							po.put("Scores", levelScoreArray);
    							po.put("WheelIndex", wheelIndex);
    							po.put("TruckIndex", truckIndex);
    							po.put("Coins", money);
    							po.put("GetProducts", productsArray);
    							po.saveInBackground();
    							Log.d("MSGameInfo", "Save game info succ!");
    						}
    					}
    				});
					break;
				}
    			case 9: {
    				// Reverses case 8: it unpacks the user's MSGameInfo record into usGetInts
    				// using the same slot layout and sets gsrestoreRet for polling by code 17.
    				ParseUser currentUser = ParseUser.getCurrentUser();
    				ParseQuery<ParseObject> queryGet = ParseQuery.getQuery("MSGameInfo");
    				queryGet.include("User");
    				queryGet.whereEqualTo("DeviceType","Android");
    				queryGet.whereEqualTo("User",currentUser);
    				queryGet.getFirstInBackground(new GetCallback<ParseObject>() {
    					public void done(ParseObject po, ParseException e) {
    						if (po == null) {
    							gsrestoreRet=-1;
    							Log.d("MSGameInfo", "The getFirst restore failed.");
    						} else {
    							List<Integer> glist=(ArrayList<Integer>)po.get("GetProducts");
    							int wheelIndex=po.getInt("WheelIndex");
    							int truckIndex=po.getInt("TruckIndex");
    							int money=po.getInt("Coins");
    							List<Integer> scoreArray=(ArrayList<Integer>)po.get("Scores");
    							int i,k;
    							
    							for(i=0,k=0; i<64; i++,k++) {
    								usGetInts[k]=glist.get(i);
    							}
    							usGetInts[k++]=wheelIndex;
    							usGetInts[k++]=truckIndex;
    							// The coin total is split back into two slots; 123456 becomes 12
    							// and 3456.
    							usGetInts[k++]=money/10000;
    							usGetInts[k++]=money%10000;
    							
    							for(i=0; i<70; i++,k++) {
    								usGetInts[k]=scoreArray.get(i);
    							}  
    							gsrestoreRet=1;
    							Log.d("MSGameInfo", "restore game info succ!");
    						}
    					}
    				});
					break;
				}
				case 10:{
					Toast.makeText(getApplicationContext(), toastStr, Toast.LENGTH_LONG).show();	
					break;
				}
				case 11: {
					// Sign-up first checks whether the name is taken. Only an OBJECT_NOT_FOUND
					// error counts as free, and the current automatic user is then turned into a
					// named account.
					ParseQuery<ParseUser> query = ParseUser.getQuery();
					query.whereEqualTo("username", regName);
					query.getFirstInBackground(new GetCallback<ParseUser>() {
					public void done(ParseUser obj, ParseException e) {
					    if (obj != null) {
					      regResult=-1;
                          Log.d("User", "Username existed.");
      					  Toast.makeText(getApplicationContext(), "Error - Sign up failed! Name available or network error!", Toast.LENGTH_LONG).show();  
      					  
					    } else {
					    	if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
	                            Log.d("User", "Username not exist.");
						        	ParseUser currentUser = ParseUser.getCurrentUser();
						        	currentUser.setUsername(regName);
						        	currentUser.setPassword(regPwd);
						        	currentUser.signUpInBackground(new SignUpCallback(){
						        		public void done(ParseException e) {
						        			if (e == null) {  
						        		          Log.d("User","sign up succ.");
						          					Toast.makeText(getApplicationContext(), "Welcome - Congratulations! You log in successfully!", Toast.LENGTH_LONG).show();
								  				  regResult=1;
						        		    } else {  
						        		          Log.d("User","sign up failed.");
						      					Toast.makeText(getApplicationContext(), "Error - Sign up failed! Name available or network error!", Toast.LENGTH_LONG).show();  	
						      				    regResult=-1;
						        		    }
						        		}
						        	});
					        } else {
					        	Log.d("User","do not know username info.");
					        	Toast.makeText(getApplicationContext(), "Error - Sign up failed! Name available or network error!", Toast.LENGTH_LONG).show();  	
					        	regResult=-1;
					    	}
					    }
					  }
					});  	        	
					break;
				}
				case 12:{
                    // On a successful log-in, the device UUID is recomputed as in case 4 and
                    // compared with the account's stored UUID to choose the toast. regResult is 2
                    // either way.
                    ParseUser.logInInBackground(regName , regPwd , new LogInCallback() {
                        public void done(ParseUser user, ParseException e) {
                            if (user != null && e == null) {
                                Log.d("User","login successfully");
                    	        String uid = "None";
                    	        try {
                    	            TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
                    	            String deviceId = "" + tm.getDeviceId();
                    	            String serialId = "" + tm.getSimSerialNumber();
                    	            String androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                    	            UUID deviceUuid = new UUID(androidId.hashCode() ,((long)deviceId.hashCode() << 32 | serialId.hashCode()));
                    	            uid = deviceUuid.toString();
                    	        } catch( Exception f) {
                    	            Log.e( "Exception when getDeviceId" , f.toString());
                    	        }
                    	        if (uid.equals(user.getString("UUID"))) {
                    	        	Toast.makeText(getApplicationContext(), "Welcome - Congratulations! You log in successfully!", Toast.LENGTH_LONG).show(); 	
                    	        } else  {
                    	        	Toast.makeText(getApplicationContext(), "Warning - You just log in the same account with multiple devices!", Toast.LENGTH_LONG).show();
                    	        }
                    	        regResult=2;
                            } else {
                                  if (user==null){
                                        Log.d("User","username or password invalid");
                                        Toast.makeText(getApplicationContext(), "Error - Invalid username or password!", Toast.LENGTH_LONG).show();
                                        regResult=-1;
                                  } else {
                                      Log.d("User","what is wrong");
                                      Toast.makeText(getApplicationContext(), "Error - Log in failed!", Toast.LENGTH_LONG).show();
                                      regResult=-1;
                                  }
                            }
                            
                        }
                    });
					break;
				}
				case 13: {
            		handleSystemConfig();
					break;
				}
                case 15: {
                	gsTmp = 0;
                    break;
                }
                case 17: {
                	gsTmp = 0;
                    break;
                }
				default:
					break;
				}
			}

		};

		antiAddiction = new AntiAddictionMi(this);
	}
    
    /**
     * Passes configuration values inherited from the base activity to the ad manager; reached
     * through message 13.
     */
    private void handleSystemConfig() {
    	admanager.init(this,adIndex,paraStr1,paraStr2,paraStr3,paraStr4,0,0,paraInt3,paraInt4);
	}
   
    public static void shareME() {
        handler2.sendEmptyMessage(2);
    }
    
    /**
     * Dispatches numbered requests. Codes that start background work (4, 6, 7, 9, 13, 15, 16)
     * return 1 at once, and their results are read later with a paired code: 4/5, 7/8, 9/10 then
     * 12, 13/14, and 16/17. Code 0 returns 0.
     */
    public static int hasGSEx(int gsCode, int par1, int par2) {
    	int result = 0;
    	switch (gsCode) {
		case 0:
			break;
		case 27:
		    // The speed is passed in tenths; for example par1 15 gives 1.5.
		    Cocos2dxHelper.setBackgroundMusicSpeed(par1/10.0f);
			result=1;
			break;
		case 28:
		    Cocos2dxHelper.rewindBackgroundMusic();
			result=1;
			break;
		case 4:{
			saveLevel=par1;
			saveScore=par2;
			beatPercent=0;
			handler2.sendEmptyMessage(3);
		}
			result=1;
			break;
		case 5:
			if (beatPercent > 0)	
				result=beatPercent;	
			break;	
		case 6:
			handler2.sendEmptyMessage(4);
			result=1;
			break;
		case 7:
			infoSaveLevel=par1;
			infoScore=par2;
			infoSaveRet=0;
			handler2.sendEmptyMessage(5);
			result=1;
			break;
		case 8:
			result=infoSaveRet;
			break;
		case 9:
			infoLoadLevel=par1;
			infoLoadScore=par2;
			infoLoadRet=0;
			handler2.sendEmptyMessage(6);
			result=1;
			break;
		case 10:
			result=infoLoadRet;
			break;
		case 11:
			infoSaveTruckIndex=par1;
			infoSaveWheelIndex=par2;
			result=1;
			break;
		case 12:
			// Packs the download details into one int. For example, flag 1, truck 3 and wheel 7
			// give 10307; this decodes uniquely only while both indexes stay below 100.
			result=infoChampionFlag*10000+infoTruckIndex*100+infoWheelIndex;
			break;
		case 13:
			handler2.sendEmptyMessage(7);
			result=1;
			break;
		case 14:
			// par1 is the 1-based level number.
			result=championShatterFlag[par1-1];
			break;
		case 15:
			handler2.sendEmptyMessage(8);
			result=1;
			break;
		case 16:
			gsrestoreRet=0;
			handler2.sendEmptyMessage(9);
			result=1;
			break;
		case 17:
			// Read-and-reset: once a result has been reported, later polls return 0 until another
			// restore finishes.
			result=gsrestoreRet;
			gsrestoreRet=0;
			break;
		case 18:
			// Indexes at or above 1024 are ignored but still return 1.
			if (par1 < usSetInts.length)
				usSetInts[par1] = par2;
			result=1;
			break;
		case 19:
			result=1;
			break;
		case 20:
			// The index comes from par2, not par1. An index at or above 1024 returns 1.
			if (par2 < usGetInts.length)
				result = usGetInts[par2];
			else
				result=1;
			break;
		case 21:
	        // Returns 1 when the current user is anonymous or absent, and 0 for a named account.
	        if (ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {
	        	result=1;
	        } else if (ParseUser.getCurrentUser()==null) {
	        	result=1;
	        } else {
	        	result=0;
	        }			
			break;
		case 22:
			result=regResult;
			break;
            case 51:{
        	if (antiAddiction.passAnti())
        		result = 1;
        	else
        		result = 0;
            break;
        }
        case 52:{
        	if (antiAddiction.onBackPressed())
        		result = 1;
        	else
        		result = 0;
            break;
        }
		default:
			// unknown codes report success
			result=1;
			break;
		}
    	return result;
    }
    
    /**
     * Codes above 256 return 0. Others run with both parameters 0, so codes that read par1 or par2
     * act on slot or level 0.
     */
    public static int hasGS(int gsCode) {
        if (gsCode > 256)  {
            return 0;
        } else {
            return hasGSEx(gsCode, 0, 0);
        }
    }
    
    /**
     * Type 1 shows "param1 - param2" as a toast, type 2 signs up and type 3 logs in with param1
     * and param2 as name and password. regResult is reset to 0 first so code 22 reports pending,
     * and the method returns 1 for every type.
     */
    public static int infoSet(int infotype, String param1, String param2) {
    	switch (infotype) {
    	case 1:
    		toastStr=param1+" - "+param2;
    		handler2.sendEmptyMessage(10);
    		break;
    	case 2:
    		regName=param1;
    		regPwd=param2;
    		regResult=0;
    		handler2.sendEmptyMessage(11);
    		break;
    	case 3:
    		regName=param1;
    		regPwd=param2;
    		regResult=0;
    		handler2.sendEmptyMessage(12);
    		break;    		
    	}
		return 1;
	}
	
	/**
	 * Type 1 returns the current user's name; every other type returns the fixed text "hello".
	 */
	public static String infoGet(int infotype ) {
		switch (infotype) {
		case 1:
			ParseUser currentUser = ParseUser.getCurrentUser();
			return currentUser.getUsername();
		default:
			return "hello";
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// admanager is null when onCreate returned early for a non-root instance.
		if (admanager != null) admanager.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("","onActivityResult");
	    super.onActivityResult(requestCode, resultCode, data);
	    antiAddiction.onActivityResult(requestCode, resultCode, data);
	}
		
	@Override
	protected void onResume() {
		super.onResume();
	}


    /**
     * Created in onCreate and initialised later by handleSystemConfig through message 13.
     */
    private ADManager admanager;

	/**
	 * The special token "exurl_nearme_more" is passed to antiAddiction instead of being opened.
	 * Any other value opens as a view intent, and a fixed fallback address is used when no app can
	 * handle the URL.
	 */
	public static void openURL(final String url) {
		if (url.equals("exurl_nearme_more")) {
            antiAddiction.commonCall(1);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setData(Uri.parse(url));
	        try {
	        	me.startActivity(intent);
	        } catch(ActivityNotFoundException e) {
	        	intent.setData(Uri.parse("http://www.moregames.example"));
	        	me.startActivity(intent);
	        }
		}
	}
}
