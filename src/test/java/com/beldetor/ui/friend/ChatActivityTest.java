/*
 * Tests one-to-one chat between two seeded accounts over the test server's push socket, with voice
 * and picture files stored on the file server at ConfigData.SERVER_IP_UPYUN. Helpers open a chat
 * with a peer's user id, send text, record a voice clip by holding the talk button while writing
 * the recording file by hand, and pick a picture through the more panel's activity result. When
 * the other user is online, a Peer on the socket plays that user. When the user is offline,
 * messages queue on the server until that user logs in. The shown messages are read back from the
 * list adapter; send status 1 means delivered and 2 means failed.
 */
package com.beldetor.ui.friend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldetor.R;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.Message;
import com.beldetor.service.MessageService;
import com.beldetor.ui.base.ImageActivity;

import net.symeto.ap.util.CommandConstants;

/** 1:1 chat between two users through the socket stand-in, with media through the UpYun stand-in. */
public class ChatActivityTest extends ChatTestBase {
	/**
	 * Login names of the two seeded accounts; every test logs in with the password 123456.
	 */
	static final String A = "13800000001", B = "13800000002";

	private ChatActivity openChat(long userId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		i.putExtra("userId", userId);
		i.putExtra("nickname", "peer");
		return Robolectric.buildActivity(ChatActivity.class, i).setup().get();
	}

	private void sendText(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.contentText)).setText(text);
		chat.findViewById(R.id.sendView).performClick();
	}

	/** Holds the talk button for a bit over a second; the test writes what the microphone would. */
	private void sendVoice(ChatActivity chat) throws Exception {
		// Reports external storage as mounted before switching to voice input.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Switches the input from text to voice, which shows the talk button voiceText.
		chat.findViewById(R.id.inputButton).performClick();
		View talk = chat.findViewById(R.id.voiceText);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// After ACTION_DOWN, the activity keeps the recording path in its private field
		// recordFile. The test fills that file with an AMR header and digits, so the upload has
		// known bytes to compare.
		String file = ReflectionHelpers.getField(chat, "recordFile");
		FileOutputStream out = new FileOutputStream(file);
		out.write("#!AMR\n0123456789".getBytes("UTF-8"));
		out.close();
		// Holding 1.2 s makes the clip long enough for the length checks later (len and
		// voiceLength at least 1).
		Thread.sleep(1200);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 1200, MotionEvent.ACTION_UP, 10, 10, 0));
		// Runs main-looper work so that the release adds the voice message before the helper
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** More panel -> 照片, and the gallery answers with a 400 x 300 JPEG. */
	static void sendPicture(Activity chat) throws Exception {
		sendPicture(chat, 400, 300);
	}

	/** More panel -> 照片, and the gallery answers with a JPEG of this size. */
	static void sendPicture(Activity chat, int width, int height) throws Exception {
		chat.findViewById(R.id.moreButton).performClick();
		ViewPager pager = (ViewPager) chat.findViewById(R.id.moreViewPager);
		// Measuring the pager at 1080 x 600 creates its first page; child 0 is the first grid, and
		// its item 0 is 照片.
		pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		GridView grid = (GridView) pager.getChildAt(0);
		grid.performItemClick(null, 0, 0);
		// The pick is an ACTION_GET_CONTENT request for a result. The test answers that same
		// request with a file URI to a fresh JPEG.
		ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		File jpg = File.createTempFile("photo", ".jpg");
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
	}

	static List<Message> shown(ChatActivity chat) {
		ListAdapter a = ((ListView) chat.findViewById(R.id.messageList)).getAdapter();
		List<Message> list = new ArrayList<Message>();
		for (int i = 0; i < a.getCount(); i++) {
			// Items that are not Message objects are skipped, so the list holds only messages, in
			// adapter order.
			if (a.getItem(i) instanceof Message) {
				list.add((Message) a.getItem(i));
			}
		}
		return list;
	}

	private void waitShown(final ChatActivity chat, final int count, final boolean sent) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				List<Message> l = shown(chat);
				for (Message m : l) {
					// With sent true, every shown message must have status 1. The wait ends only
					// when the count matches and all of them are delivered.
					if (sent && m.getSendStatus() != 1) {
						return false;
					}
				}
				return l.size() == count;
			}
		});
	}

	private static byte[] get(String url) throws Exception {
		// Reads the whole body of a URL into memory and closes the stream even when reading fails.
		InputStream in = new URL(url).openStream();
		try {
			return org.apache.commons.io.IOUtils.toByteArray(in);
		} finally {
			in.close();
		}
	}

	@Test
	public void textVoiceAndPictureReachTheOnlinePeerAndItsReplyShows() throws Exception {
		long a = id(A), b = id(B);
		logIn(A, "123456");
		startPush();
		Peer peer = new Peer(server.socketPort(), b);
		// The peer must first receive the ready token; only after that can messages be expected.
		assertNotNull(peer.next(CommandConstants.TOK_RESP_READY));
		ChatActivity chat = openChat(b);
		sendText(chat, "你好");
		sendVoice(chat);
		sendPicture(chat);
		waitShown(chat, 3, true);

		// For each of the three messages in sending order, the peer reads a frame and checks the
		// sender and the type (0 text, 1 voice, 2 picture). It keeps the content and acks the
		// frame by its id.
		String[] keys = new String[3];
		for (int i = 0; i < 3; i++) {
			JSONObject f = peer.next(CommandConstants.TOK_TO_CLIENT_MSG);
			JSONObject d = f.getJSONObject("body");
			assertEquals(String.valueOf(a), d.getString("fromUserId"));
			assertEquals(i, d.getIntValue("msgType"));
			keys[i] = new String(d.getBytes("content"), UTF8);
			JSONObject ext = JSONObject.parseObject(d.getString("ext"));
			if (i == 1) {
				assertTrue(ext.getIntValue("len") >= 1);
			} else if (i == 2) {
				assertNotNull(ext.getString("picsTip"));
			}
			JSONObject ack = new JSONObject();
			peer.send(CommandConstants.TOK_TO_CLIENT_RESP_MSG, f.getString("id"), ack);
		}
		assertEquals("你好", keys[0]);
		assertTrue(keys[1], keys[1].startsWith("/upload/voice/") && keys[1].endsWith(".amr"));
		// The picture's content is the key of the m.jpg image; the l.jpg image sits next to it,
		// and the test fetches it from the file server.
		assertTrue(keys[2], keys[2].startsWith("/upload/chat/") && keys[2].endsWith("/m.jpg"));
		assertEquals("#!AMR\n0123456789", new String(get(ConfigData.SERVER_IP_UPYUN + keys[1]), UTF8));
		assertTrue(get(ConfigData.SERVER_IP_UPYUN + keys[2].replace("m.jpg", "l.jpg")).length > 0);

		// The peer's reply to A must show as the fourth message, from B, and be marked delivered.
		peer.sendText(a, "收到");
		waitShown(chat, 4, true);
		Message reply = shown(chat).get(3);
		assertEquals("收到", reply.getContent());
		assertEquals(b, reply.getUserId());
		peer.close();
	}

	@Test
	public void messagesToAnOfflineUserArriveOnLoginAndPlayAndOpen() throws Exception {
		long a = id(A), b = id(B);
		logIn(A, "123456");
		startPush();
		ChatActivity chat = openChat(b);
		sendText(chat, "在吗");
		sendVoice(chat);
		sendPicture(chat);
		waitShown(chat, 3, true);
		// B is offline, so all three messages are still queued on the server.
		assertEquals(3, server.pendingMessages(b));
		chat.finish();

		logOut();
		logIn(B, "123456");
		// Logging in as B drains B's queue; the wait lasts until the server holds none and the
		// local store has three messages with A.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.pendingMessages(id(B)) == 0 && MessageService.listBySendTime(RuntimeEnvironment.getApplication(), id(A), Long.MAX_VALUE).size() == 3;
			}
		});
		ChatActivity chatB = openChat(a);
		List<Message> got = shown(chatB);
		assertEquals(3, got.size());
		assertEquals("在吗", got.get(0).getContent());
		Message voice = got.get(1), image = got.get(2);
		// On the receiving side the content is a full URL starting with the file-server address,
		// while the sender's frame carried only the key.
		assertTrue(voice.getContent(), voice.getContent().startsWith(ConfigData.SERVER_IP_UPYUN + "/upload/voice/"));
		assertTrue(voice.getVoiceLength() >= 1);
		assertEquals("#!AMR\n0123456789", new String(get(voice.getContent()), UTF8));

		// play the voice, then view the picture
		ListView list = (ListView) chatB.findViewById(R.id.messageList);
		int first = list.getHeaderViewsCount();
		// Registers the voice URL with ShadowMediaPlayer (1000 ms long, no preparation delay) so
		// that playing it in the test succeeds.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getContent()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		View voiceRow = list.getAdapter().getView(first + 1, null, list);
		voiceRow.findViewById(R.id.voiceLayout).performClick();
		// Tapping the voice row must mark the message as played in the local store.
		assertTrue(MessageService.get(chatB, voice.getMsgId()).isPlayed());
		View imageRow = list.getAdapter().getView(first + 2, null, list);
		imageRow.findViewById(R.id.imageImage).performClick();
		Intent view = shadowOf(chatB).getNextStartedActivity();
		assertEquals(ImageActivity.class.getName(), view.getComponent().getClassName());
		String big = view.getStringArrayListExtra("images").get(0);
		// The image viewer gets the URL of the l.jpg image rather than the m.jpg one shown in the
		// row.
		assertEquals(image.getContent().replace("m.jpg", "l.jpg"), big);
		assertTrue(get(big).length > 0);
	}

	@Test
	public void aMessageThatFailedIsResentFromItsRow() throws Exception {
		long b = id(B);
		logIn(A, "123456");
		ChatActivity chat = openChat(b);
		// Text made only of spaces must be neither sent nor shown.
		sendText(chat, "   ");
		assertEquals(0, shown(chat).size());
		sendText(chat, "第一条");
		// Push has not started, so the send fails and the message gets status 2.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shown(chat).get(0).getSendStatus());

		startPush();
		ListView list = (ListView) chat.findViewById(R.id.messageList);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		// Tapping the failed row's status icon resends it; push now runs, so it is delivered and
		// queued on the server for B, who is offline.
		row.findViewById(R.id.statusImage).performClick();
		waitShown(chat, 1, true);
		assertEquals(1, server.pendingMessages(b));
	}

	/** Opened while logged out, the chat closes at once, and closing it does not crash. */
	@Test
	public void aChatOpenedWhileLoggedOutClosesWithoutCrashing() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", id(B));
		// Only create runs; with nobody logged in the chat finishes there, and destroy then checks
		// that teardown copes with it.
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, i).create();
		assertTrue(chat.get().isFinishing());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		chat.destroy();
	}

	/** A message from yesterday at this same minute of the day shows its time. */
	@Test
	public void aMessageFromYesterdayAtThisMinuteShowsItsTime() throws Exception {
		long a = id(A), b = id(B);
		logIn(A, "123456");
		// The same time one day earlier; the row must show its HH:mm.
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		Message m = new Message();
		m.setUserId(b);
		m.setToUserId(a);
		m.setContent("昨天的消息");
		m.setSendStatus(1);
		m.setSendTime(yesterday.getTime());
		// Written to the local message store, so the chat loads it when it opens.
		MessageService.add(RuntimeEnvironment.getApplication(), m);
		ListView list = (ListView) openChat(b).findViewById(R.id.messageList);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals(new SimpleDateFormat("HH:mm").format(yesterday.getTime()), ((TextView) row.findViewById(R.id.timeText)).getText().toString());
	}

	/** Two pictures chosen before the first is uploaded: the first message uploads its own small picture. */
	@Test
	public void aSecondPictureChosenDuringTheFirstUploadLeavesTheFirstItsOwnSmallPicture() throws Exception {
		logIn(A, "123456");
		ChatActivity chat = openChat(id(B));
		List<Runnable> uploads = new ArrayList<Runnable>();
		// Collects the AsyncTask runnables instead of running them, so neither upload starts until
		// both pictures are picked.
		ShadowPausedAsyncTask.overrideExecutor(uploads::add); // uploads start once both are chosen
		sendPicture(chat, 400, 300);
		sendPicture(chat, 300, 400);
		String small = shown(chat).get(0).getContent().substring("file://".length());
		for (Runnable r : uploads) {
			r.run();
		}
		// After the uploads, the first message's content is a server key, and the bytes stored
		// under that key must match the small picture made for that message.
		assertArrayEquals(FileUtils.readFileToByteArray(new File(small)), get(ConfigData.SERVER_IP_UPYUN + shown(chat).get(0).getContent()));
	}
}
