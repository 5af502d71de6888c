/*
 * Checks how GetDataThread reports a request to a Handler on the main looper, against an
 * in-process HttpServer whose status and body each test sets before the thread starts. Shown
 * contracts: a 200 answer arrives as what 1001 with the parsed instance that was handed in and the
 * request code in arg1, even when the result says "false"; a failure status arrives as 1002 with
 * the server's text; an unreachable server arrives as 2 with "Constants.IO_ERR"; an interrupt
 * after the thread ends leaves nothing delivered. runToEnd joins the thread, then idles the main
 * looper so queued messages are handled.
 */
package com.brinevan.logistics.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brinevan.logistics.data.LoginResponseData;
import com.brinevan.logistics.data.MyCarData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The message contract the screens rely on, against a small HTTP server of the test's own.
 */
@RunWith(RobolectricTestRunner.class)
public class GetDataThreadTest {

	private HttpServer server;
	/**
	 * Volatile because the test thread writes these and the server's handler thread reads them.
	 */
	private volatile int status;
	private volatile String body;
	private final List<Message> received = new ArrayList<Message>();
	private Handler handler;

	@Before
	public void setUp() throws Exception {
		// Requests must go straight to the local server even if an earlier test set a proxy.
		System.clearProperty("http.proxyHost");
		// Port 0 takes a free port; url reads the one actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				byte[] b = body.getBytes("UTF-8");
				ex.sendResponseHeaders(status, b.length);
				OutputStream out = ex.getResponseBody();
				out.write(b);
				out.close();
			}
		});
		server.start();
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copies the message, since the original may be recycled once handleMessage
				// returns.
				received.add(Message.obtain(msg));
			}
		};
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/lp/steel56?requestid=x";
	}

	private void runToEnd(GetDataThread thread) throws InterruptedException {
		thread.start();
		// Waits up to ten seconds, then idles the main looper to deliver whatever the thread
		// posted.
		thread.join(10000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void successParsesIntoTheClassHandedInWithNestedListsAndRequestCode() throws Exception {
		status = 200;
		body = "{\"result\":\"true\",\"cars\":[{\"id\":\"7\",\"number\":\"沪A12345\",\"SHSTATUS\":\"1\"}]}";
		GetDataThread thread = new GetDataThread(RuntimeEnvironment.getApplication(), handler, url(),
				new MyCarData(), 3);
		runToEnd(thread);
		assertEquals(1, received.size());
		Message msg = received.get(0);
		assertEquals(1001, msg.what);
		assertEquals(3, msg.arg1);
		MyCarData data = (MyCarData) msg.obj;
		assertEquals("true", data.getResult());
		assertEquals("7", data.getCars().get(0).getId());
		assertEquals("沪A12345", data.getCars().get(0).getNumber());
		assertEquals("1", data.getCars().get(0).getSHSTATUS());
		assertTrue(!thread.isRunning());
	}

	@Test
	public void refusedResultStillArrivesAsParsedObject() throws Exception {
		status = 200;
		body = "{\"result\":\"false\"}";
		runToEnd(new GetDataThread(RuntimeEnvironment.getApplication(), handler, url(), new LoginResponseData()));
		assertEquals(1001, received.get(0).what);
		assertEquals("false", ((LoginResponseData) received.get(0).obj).getResult());
	}

	@Test
	public void failureStatusArrivesAs1002WithTheServersText() throws Exception {
		status = 401;
		body = "100002 wrong password";
		runToEnd(new GetDataThread(RuntimeEnvironment.getApplication(), handler, url(), new LoginResponseData()));
		assertEquals(1002, received.get(0).what);
		assertEquals("100002 wrong password", received.get(0).obj);
	}

	@Test
	public void unreachableServerArrivesAsException() throws Exception {
		// Stopping the server first makes the connection fail.
		server.stop(0);
		runToEnd(new GetDataThread(RuntimeEnvironment.getApplication(), handler, url(), new LoginResponseData()));
		assertEquals(2, received.get(0).what);
		assertEquals("Constants.IO_ERR", received.get(0).obj);
	}

	@Test
	public void interruptedThreadDeliversNothing() throws Exception {
		status = 200;
		body = "{\"result\":\"true\"}";
		GetDataThread thread = new GetDataThread(RuntimeEnvironment.getApplication(), handler, url(),
				new LoginResponseData());
		thread.start();
		thread.join(10000);
		thread.interrupt(); // 结果已发出, 还没处理
		// Idling here would deliver any queued message, yet none may reach the handler.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(received.isEmpty());
	}

}
