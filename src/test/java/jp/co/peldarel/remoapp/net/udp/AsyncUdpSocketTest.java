/*
 * Plays the adapters' side of discovery on the local machine. A socket on port 30050 takes each
 * request and answers three times, once from each of three source addresses. The socket under test
 * reports its list through a callback that completes a future, and the test waits up to 30 seconds
 * for it. Only the reply that is both OK and of region cn should be listed.
 */
package jp.co.peldarel.remoapp.net.udp;

import static org.junit.Assert.assertEquals;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.data.ControlInstBasicInfo;

/** The discovery lists only adapters of region cn that answer OK, each address once. */
@RunWith(RobolectricTestRunner.class)
public class AsyncUdpSocketTest {
	private static final String REPLY = "type=aircon,ver=1_0_4,pow=0,err=0,location=1,name=A,icon=0,"
			+ "method=home only,port=,id=,pw=,lpw_flag=0";

	@Test
	public void listsOnlyRepliesOfRegionCnThatAnswerOk() throws Exception {
		DatagramSocket listener = new DatagramSocket(null);
		// Address reuse must be set before bind to take effect, so the socket is created unbound.
		listener.setReuseAddress(true);
		listener.bind(new InetSocketAddress(30050));
		Thread answering = new Thread(() -> {
			try {
				byte[] buffer = new byte[1024];
				while (true) {
					DatagramPacket request = new DatagramPacket(buffer, buffer.length);
					listener.receive(request);
					answer(request, "10.77.0.11", "ret=OK,reg=jp," + REPLY);
					answer(request, "10.77.0.12", "ret=PARAM NG,reg=cn," + REPLY);
					answer(request, "10.77.0.1", "ret=OK,reg=cn," + REPLY);
				}
			} catch (Exception e) {
				// The listener is closed.
			}
		});
		answering.start();

		RemoAppDataManager manager = new RemoAppDataManager();
		// Polling mode keeps the search from notifying the time to what it finds.
		manager.setConnectMethod(RemoAppDataManager.ConnectMethod.CONNECT_METHOD_POLLING);
		CompletableFuture<ArrayList<ControlInstBasicInfo>> found = new CompletableFuture<>();
		AsyncUdpSocket socket = new AsyncUdpSocket(RuntimeEnvironment.getApplication().getResources(), manager, null);
		socket.registerOnUdpReceiveResponse((result, list) -> found.complete(list));
		socket.sendReceive();
		ArrayList<ControlInstBasicInfo> list = found.get(30, TimeUnit.SECONDS);
		// Closing the listener ends the answering thread.
		listener.close();

		assertEquals(1, list.size());
		assertEquals(InetAddress.getByName("10.77.0.1"), list.get(0).getIpAddr());
	}

	private static void answer(DatagramPacket request, String from, String reply) throws Exception {
		// Binding to the given source address makes it the sender the socket under test sees and
		// lists; port 0 lets the system pick. That address must exist on a local interface.
		try (DatagramSocket sender = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(from), 0))) {
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			// The reply goes back to the request's own source address and port.
			sender.send(new DatagramPacket(body, body.length, request.getSocketAddress()));
		}
	}
}
