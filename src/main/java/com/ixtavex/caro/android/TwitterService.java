/*
 * Lets the game post a tweet with a picture, logging the user in through Twitter's OAuth web page
 * when no access token is held yet. A single instance is kept; setConsumerKey and
 * setConsumerSecret must be called before init, because init's UI-thread task reads them to build
 * the twitter4j client, the progress dialog and a dialog holding a WebView. shareTwitter either
 * posts at once or runs BaseAsyncTask, which has getLoginUrlAsync fetch a request token and load
 * its authentication page into the WebView. When a loaded page carries an oauth_verifier,
 * setTwitterVerify exchanges it for an access token and posts through the ShareTwitter task.
 */
package com.ixtavex.caro.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;

import java.io.InputStream;
import java.net.URL;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterService {
	private Activity activity;
	/**
	 * Created on the first getInstance call and returned on every later one.
	 */
	private static TwitterService singleton;
	private ProgressDialog progressDialog;
	private WebView webView;
	private Dialog dlgTwitter;
	/**
	 * Makes setTwitterVerify act on only the first verifier of a login; the UI task that loads a
	 * new authentication page resets it to false.
	 */
	private boolean verified;
	private String consumerSecret;
	private String consumerKey;
	private String tweetPicKey;
	private Twitter twitter;
	/**
	 * Kept so the verification thread can post the same content once login completes.
	 */
	private String name, caption, desc, link, linkPic;
	private RequestToken requestToken;
	/**
	 * Assigned only by setTwitterVerify; once non-null, shareTwitter skips the login dialog and
	 * posts directly.
	 */
	private AccessToken accessToken;

	public String getConsumerKey() {
		return consumerKey;
	}

	public void setConsumerKey(String consumerKey) {
		this.consumerKey = consumerKey;
	}

	public String getConsumerSecret() {
		return consumerSecret;
	}

	public void setConsumerSecret(String consumerSecret) {
		this.consumerSecret = consumerSecret;
	}

	public String getTweetPicKey() {
		return tweetPicKey;
	}

	public void setTweetPicKey(String tweetPicKey) {
		this.tweetPicKey = tweetPicKey;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public TwitterService() {

	}

	public static TwitterService getInstance() {
		if (singleton == null) {
			singleton = new TwitterService();
		}
		return singleton;

	}

	/**
	 * The views must be built on the UI thread, so all setup runs in runOnUiThread. The client,
	 * dialogs and WebView are null until that task runs.
	 */
	public void init(final Activity activity) {
		setActivity(activity);
		activity.runOnUiThread(new Runnable() {
			@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi" })
			@Override
			public void run() {
				twitter = new TwitterFactory().getInstance();
				twitter.setOAuthConsumer(consumerKey, consumerSecret);

				progressDialog = new ProgressDialog(activity);
				progressDialog.setCancelable(false);
				webView = new WebView(activity.getApplicationContext());
				WebSettings mWebSettings = webView.getSettings();
				mWebSettings.setJavaScriptEnabled(true);
				mWebSettings.setSaveFormData(false);

				dlgTwitter = new Dialog(activity);
				dlgTwitter.setContentView(webView);
				webView.setWebViewClient(twitterClient);
			}
		});

	}

	/**
	 * Shows the progress dialog while each page loads and hides it when loading ends; the page
	 * Twitter redirects to after the user approves carries the verifier that completes login.
	 */
	WebViewClient twitterClient = new WebViewClient() {

		@Override
		public void onPageFinished(WebView view, String url) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			super.onPageFinished(view, url);
			// For a URL ending in "?oauth_token=a&oauth_verifier=b" this gives "b". Pages without
			// the parameter return null, and the dialog stays open.
			String verify = Uri.parse(url).getQueryParameter("oauth_verifier");
			if (verify != null) {
				dlgTwitter.dismiss();
				setTwitterVerify(verify);

			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			try {
				progressDialog.setMessage("Loading...");
				progressDialog.show();
			} catch (Exception e) {
			}
			super.onPageStarted(view, url, favicon);
		}

	};

	/**
	 * Network call that trades the request token stored by getLoginUrlAsync plus the verifier for
	 * an access token, and installs it on the client. Returns the new token but does not store it
	 * in the field.
	 */
	public AccessToken getAccessToken(String oauthVerifier)
			throws TwitterException {
		AccessToken newToken = twitter.getOAuthAccessToken(requestToken,
				oauthVerifier);
		twitter.setOAuthAccessToken(newToken);
		return newToken;
	}

	public RequestToken getRequestToken() {
		return requestToken;
	}

	/**
	 * Besides reporting whether a token is held, it reapplies that token to the client.
	 */
	public boolean isAuthorized() {
		boolean hasAccessToken = false;
		if (accessToken != null) {
			hasAccessToken = true;
			twitter.setOAuthAccessToken(accessToken);
		}
		return hasAccessToken;
	}

	/**
	 * Only installs the token on the client; the accessToken field is unchanged.
	 */
	public void setAccessToken(AccessToken accessToken) {
		twitter.setOAuthAccessToken(accessToken);

	}

	/**
	 * The arguments are stored first so that setTwitterVerify can post them after a login that
	 * finishes later.
	 */
	public void shareTwitter(Activity currentActivity, String name,
			String caption, String desc, String link, String linkPic) {
		this.name = name;
		this.caption = caption;
		this.desc = desc;
		this.link = link;
		this.linkPic = linkPic;
		activity = currentActivity;
		if (accessToken != null) {
			postTweet(name, caption, desc, link, linkPic);
		} else {

			// Initialize listener callback
			OnTaskCompleteListener callbackListener = new OnTaskCompleteListener() {
				@Override
				public void onComplete(TaskResult rs) {

					switch (rs.code) {
					case TaskResult.CODE_SUCCESS:
						// CODE_SUCCESS only means the login-URL thread was started, not that the
						// user has authorized, so setTwitterVerify posts once the user has.
						if (isAuthorized())
							postTweet(name, caption, desc, link, linkPic);
						break;
					case TaskResult.CODE_ERROR:
						break;
					}

				}
			};

			BaseAsyncTask mAsyncTask = new BaseAsyncTask();
			mAsyncTask.setCallbackListener(callbackListener);
			mAsyncTask.execute();
		}
	}

	private void postTweet(String name, String caption, String description,
			String link, String picture) {
		setAccessToken(accessToken);
		ShareTwitter st = new ShareTwitter();
		st.execute(name, caption, description, link, picture);
	}

	/**
	 * Arguments arrive in the order name, caption, description, link, picture URL. For name "Win"
	 * and caption "5 in a row", the status text is "Win - 5 in a row".
	 */
	class ShareTwitter extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... args) {
			try {
				String scr = twitter.getScreenName();
				// An empty screen name skips posting without showing an error.
				if ("".equals(scr)) {
					System.err.println("getScreenName null");
				} else {
					String link = args[3];
					String name = args[0];
					String caption = args[1];
					String linkPic =  args[4];

					StatusUpdate statusUpdate = new StatusUpdate(name + " - "
							+ caption);
					// The picture is downloaded from its URL and attached with the link as its
					// media name; try-with-resources closes the stream after the upload.
					try (InputStream picture = new URL(linkPic).openStream()) {
						statusUpdate.setMedia(link, picture);

						twitter.updateStatus(statusUpdate);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				showError("Could not post to Twitter. Please try later.");
			}
			return null;
		}
	}

	public void setRequestToken(RequestToken req) {
		requestToken = req;
	}

	/**
	 * Called from the WebViewClient on the UI thread. The token exchange is a network call, so it
	 * runs on a new thread while the progress dialog shows. That dialog is dismissed whether the
	 * exchange and post succeed or fail.
	 */
	public void setTwitterVerify(final String verifyCode) {
		if (!verified) {
			verified = true;
			dlgTwitter.dismiss();
			Thread tr = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						accessToken = getAccessToken(verifyCode);
						postTweet(name, caption, desc, link, linkPic);
					} catch (Exception e) {
						e.printStackTrace();
						showError("Internal error. Please try later.");
					}
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
					}
				}
			});
			try {
				progressDialog.show();
			} catch (Exception e) {
			}
			tr.start();
		}
	}

	private interface OnTaskCompleteListener {
		public void onComplete(TaskResult rs);
	}

	// Wraping the result of AsyncTask into a class
	private class TaskResult {
		public final static int CODE_SUCCESS = 1;
		public final static int CODE_ERROR = 0;

		public int code = 0;
		public String message = null;

		private Object data = null;

		public Object getResultData() {
			return data;
		}

		public void setResultData(Object data) {
			this.data = data;
		}
	}

	private class BaseAsyncTask extends AsyncTask<Void, Integer, TaskResult> {
		OnTaskCompleteListener mListener;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected TaskResult doInBackground(Void... params) {
			TaskResult rs = new TaskResult();
			try {
				TwitterService.getInstance().getLoginUrlAsync(
						new IGetUrlCompleted() {

							@Override
							public void onGetUrlCompleted(final String url) {
								// The callback runs on getLoginUrlAsync's worker thread, and the
								// WebView may be touched only on the UI thread. The view is sized
								// to the full libGDX screen, and verified is cleared so this
								// login's verifier is accepted.
								Thread tr = new Thread(new Runnable() {
									@Override
									public void run() {
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												verified = false;
												webView.setLayoutParams(new FrameLayout.LayoutParams(
														Gdx.graphics.getWidth(),
														Gdx.graphics.getHeight()));
												webView.loadUrl(url);
											}
										});

									}
								});
								tr.start();
							}
						});

				rs.code = TaskResult.CODE_SUCCESS;
			} catch (Exception e) {
				e.printStackTrace();
				String message = e.getMessage();
				rs.code = TaskResult.CODE_ERROR;

				rs.message = "Internal error. Please try later." + message;
			}
			return rs;
		}

		@Override
		protected void onPostExecute(TaskResult result) {
			super.onPostExecute(result);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dlgTwitter.show();
				}

			});
			mListener.onComplete(result);
		}

		public void setCallbackListener(OnTaskCompleteListener listener) {
			mListener = listener;
		}
	}

	/**
	 * Fetches a request token on a new thread and keeps it in requestToken for the later
	 * getAccessToken call. A null callback is allowed; failures show a toast and close the dialog.
	 */
	public void getLoginUrlAsync(final IGetUrlCompleted callback) {
		Thread tr = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					requestToken = twitter
							.getOAuthRequestToken("http://twitter.com");
					if (callback != null)
						callback.onGetUrlCompleted(requestToken
								.getAuthenticationURL());
				} catch (Exception e) {
					e.printStackTrace();
					showError("Internal error. Please try later.");
				}
			}
		});
		tr.start();

	}

	/** Closes the login dialog and tells the user what failed, on the UI thread. */
	private void showError(final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dlgTwitter.dismiss();
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	interface IGetUrlCompleted {
		public void onGetUrlCompleted(String url);
	}
}
