/*
 * Non-blocking NIO TCP client that starts two threads as soon as it is constructed. The receive
 * thread connects, then loops over a selector and hands each chunk it reads to the listener as a
 * UTF-8 string. The send thread waits until the channel is connected, then writes queued strings
 * in order. Callers enqueue from any thread with send(String). The channel and selector are shared
 * through volatile fields, and stop() clears canRun, interrupts the sender and closes both.
 */
package com.zennovik.laijian.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * tcp客户端
 */
public class TcpClient {

    private static final String TAG = TcpClient.class.getSimpleName();
    /**
     * Outgoing strings are encoded and incoming bytes decoded with this charset.
     */
    private static final String charset = "UTF-8";
    /**
     * Size of the buffer allocated for each read; a longer message arrives over several reads, and
     * each one reaches the listener separately.
     */
    private static final int byteBufferLength = 1024;
    /**
     * Pause in milliseconds after each select round in listen, so the next event can wait up to
     * this long.
     */
    private static final int interval = 200;

    /**
     * Cleared only by stop(); both thread loops test it.
     */
    private volatile boolean canRun = true;
    private volatile SocketChannel socketChannel;
    private volatile Selector selector;
    private final Thread sendThread;
    /**
     * Unbounded, so send(String) never blocks, while take() in the sender blocks until a message
     * arrives.
     */
    private BlockingQueue<String> queue = new LinkedBlockingDeque<>();
    private OnTcpListener listener;

    /**
     * The receive thread creates the channel; the sender does not write until socketChannel exists
     * and reports connected.
     */
    public TcpClient(String host, int port) {
        new ReceiveThread(host,port).start();
        sendThread = new SendThread();
        sendThread.start();
    }

    private class ReceiveThread extends Thread {

        String host;
        int port;

        ReceiveThread(String host, int port) {
            this.host = host;
            this.port = port;
        }

        @Override
        public void run() {
            init(host,port);
        }
    }

    private class SendThread extends Thread {

        @Override
        public void run() {
            send();
        }
    }

    /**
     * Runs on the receive thread and does not return until listen() ends, which happens only once
     * canRun is cleared.
     */
    private void init(String host, int port) {
        try {
            // 连接服务端
            InetSocketAddress socketAddress = new InetSocketAddress(host, port);
            socketChannel = SocketChannel.open();
            // Non-blocking mode makes connect() return at once; completion arrives later as an
            // OP_CONNECT event in listen().
            socketChannel.configureBlocking(false);
            socketChannel.connect(socketAddress);

            //获得一个通道选择器
            selector = Selector.open();
            // 把通道注册到选择器上,监听连接事件
            socketChannel.register(selector, SelectionKey.OP_CONNECT);
            listen();
        } catch (IOException e) {
            e.printStackTrace();
            // Without a connection both threads end, so send() stops waiting for one.
            stop();
        }
    }

    public void setListener(OnTcpListener listener) {
        this.listener = listener;
    }

    public void stop() {
        canRun = false;
        sendThread.interrupt();
        try {
            if (selector != null) {
                selector.close();
            }
            if (socketChannel != null) {
                socketChannel.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void listen() {
        while (canRun) {
            try {
                selector.select(); //当有注册的事件到达时,方法返回，否则会阻塞
                Iterator<SelectionKey> iterator = selector.selectedKeys().iterator();
                while (iterator.hasNext()) {
                    SelectionKey selectionKey = iterator.next();
                    // Keys must be taken out of the selected set by hand, or the same ready key
                    // would be handled again after the next select.
                    iterator.remove();
                    if (selectionKey.isConnectable()) {
                        SocketChannel channel = (SocketChannel) selectionKey.channel();
                        // When it succeeds, finishConnect completes the pending connect, after
                        // which isConnected() is true and the sender's wait loop ends.
                        if (channel.isConnectionPending()) {
                            channel.finishConnect();
                        }
                        // Registering the same channel with the same selector again replaces its
                        // interest set, switching it from connect events to read events.
                        channel.register(selector, SelectionKey.OP_READ);
                    } else if (selectionKey.isReadable()) {
                        read(selectionKey);
                    }

                }

                Thread.sleep(interval);
            } catch (Exception e) {
                e.printStackTrace();
                // A refused connect closes the channel in finishConnect; nothing more can come.
                if (!socketChannel.isOpen()) {
                    stop();
                }
            }
        }
    }

    private void send() {

        // Polls every 10ms until the receive thread has connected; an interrupt from stop() is
        // caught, and the loop then ends because canRun is false.
        while (canRun && (socketChannel == null || !socketChannel.isConnected())) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // stop() interrupts a blocked take(); the exception is caught and the cleared canRun ends
        // the loop, so messages still queued are not sent.
        while (canRun) {
            try {
                String message = queue.take();
                ByteBuffer out = ByteBuffer.wrap(message.getBytes(charset));
                // A non-blocking write may send only part of the buffer, so it repeats until every
                // byte is out.
                while (out.hasRemaining()) {
                    socketChannel.write(out);
                }
                Log.i(TAG, "send:" + message);
                // After each message the channel's interest on the shared selector is set back to
                // OP_READ.
                socketChannel.register(selector, SelectionKey.OP_READ);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Only enqueues; the message goes out when the send thread reaches it, once the connection
     * exists.
     */
    public void send(String message) {
        Log.i(TAG, "queue add:" + message);
        queue.add(message);
    }

    private void read(SelectionKey selectionKey) {
        SocketChannel channel = (SocketChannel) selectionKey.channel();
        ByteBuffer buffer = ByteBuffer.allocate(byteBufferLength);

        try {
            // A negative count means the peer closed its side, so the key is cancelled and the
            // channel closed, and no further read events come.
            if (channel.read(buffer) < 0) {
                selectionKey.cancel();
                channel.close();
                return;
            }
            // The whole 1024-byte array is decoded, unused zero bytes included; e.g. a 5-byte read
            // of hello decodes to hello plus 1019 NUL characters, and the cut below leaves hello.
            // A message that itself contains a NUL is also cut at that point.
            byte[] array = buffer.array();
            String message = new String(array, charset);
            // 缓冲区未填满时截掉末尾的空字符
            int end = message.indexOf("\0");
            if (end >= 0) {
                message = message.substring(0, end);
            }
            Log.i(TAG, "read:" + message);
            // An empty result, such as a read that yields only zero bytes, is not passed on.
            if (!TextUtils.isEmpty(message) && listener != null) {
                listener.onReceive(message);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Called on the receive thread.
     */
    public interface OnTcpListener {
        void onReceive(String message);
    }

}
