/*
 * Binder interface to a music playback service. Stub runs on the service side: onTransact checks
 * the interface token, reads arguments in a fixed order and calls the matching method. Proxy runs
 * on the client side and writes the same token and arguments into a Parcel for each call.
 * asInterface picks between the local object and a Proxy. Both sides must agree on each
 * transaction code and on the order of every argument and result.
 */
package com.android.dazhihui.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of com.pelnotra.MusicService, in the form the aidl tool would write.
 */
public interface IMusicService extends IInterface {

    void openFile(String path, String title) throws RemoteException;

    void setPlaylist(List<String> playlist, int position) throws RemoteException;

    void stop() throws RemoteException;

    void pause() throws RemoteException;

    void gotoPrevious() throws RemoteException;

    void play() throws RemoteException;

    void gotoNext(boolean next) throws RemoteException;

    boolean isPlaying() throws RemoteException;

    long duration() throws RemoteException;

    long position() throws RemoteException;

    String getPath() throws RemoteException;

    int getAudioSessionId() throws RemoteException;

    abstract class Stub extends Binder implements IMusicService {
        private static final String DESCRIPTOR = "com.android.dazhihui.service.IMusicService";
        /**
         * The codes are consecutive from FIRST_CALL_TRANSACTION, and onTransact's range check
         * depends on that. A new method needs the next code, and the upper bound there must move
         * with it.
         */
        static final int OPEN_FILE = FIRST_CALL_TRANSACTION;
        static final int SET_PLAYLIST = FIRST_CALL_TRANSACTION + 1;
        static final int STOP = FIRST_CALL_TRANSACTION + 2;
        static final int PAUSE = FIRST_CALL_TRANSACTION + 3;
        static final int GOTO_PREVIOUS = FIRST_CALL_TRANSACTION + 4;
        static final int PLAY = FIRST_CALL_TRANSACTION + 5;
        static final int GOTO_NEXT = FIRST_CALL_TRANSACTION + 6;
        static final int IS_PLAYING = FIRST_CALL_TRANSACTION + 7;
        static final int DURATION = FIRST_CALL_TRANSACTION + 8;
        static final int POSITION = FIRST_CALL_TRANSACTION + 9;
        static final int GET_PATH = FIRST_CALL_TRANSACTION + 10;
        static final int GET_AUDIO_SESSION_ID = FIRST_CALL_TRANSACTION + 11;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder in this process gives the Stub itself with no
         * parceling. Any other binder is wrapped in a Proxy that sends transactions.
         */
        public static IMusicService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMusicService) {
                return (IMusicService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the standard descriptor query without checking any token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside OPEN_FILE..GET_AUDIO_SESSION_ID go to Binder's default handling.
            if (code < OPEN_FILE || code > GET_AUDIO_SESSION_ID) {
                return super.onTransact(code, data, reply, flags);
            }
            // Checks the token that Proxy.args writes first; a mismatch throws SecurityException.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case OPEN_FILE:
                    // The read order must mirror the proxy's write order: path, then title.
                    openFile(data.readString(), data.readString());
                    break;
                case SET_PLAYLIST:
                    // Reads the list that writeStringList wrote, then the start position.
                    setPlaylist(data.createStringArrayList(), data.readInt());
                    break;
                case STOP:
                    stop();
                    break;
                case PAUSE:
                    pause();
                    break;
                case GOTO_PREVIOUS:
                    gotoPrevious();
                    break;
                case PLAY:
                    play();
                    break;
                case GOTO_NEXT:
                    // The boolean arrives as an int, and any nonzero value means true.
                    gotoNext(data.readInt() != 0);
                    break;
                case IS_PLAYING:
                    // Methods that return a value write the no-exception header and the result,
                    // then return at once. Void methods break out to the shared header below.
                    reply.writeNoException();
                    reply.writeInt(isPlaying() ? 1 : 0);
                    return true;
                case DURATION:
                    reply.writeNoException();
                    reply.writeLong(duration());
                    return true;
                case POSITION:
                    reply.writeNoException();
                    reply.writeLong(position());
                    return true;
                case GET_PATH:
                    reply.writeNoException();
                    reply.writeString(getPath());
                    return true;
                // Because of the range check above, only GET_AUDIO_SESSION_ID reaches this branch.
                default:
                    reply.writeNoException();
                    reply.writeInt(getAudioSessionId());
                    return true;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IMusicService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends data and always recycles it, whatever the outcome. On success it hands the
             * reply to the caller, who must read and recycle it. On failure it recycles the reply
             * and rethrows the exception.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 make a blocking call that waits for the reply.
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception that the service side wrote into the reply, and
                    // otherwise moves past the no-exception header so the result can be read.
                    reply.readException();
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
                return reply;
            }

            private Parcel args() {
                Parcel data = Parcel.obtain();
                // Every outgoing call starts with the token that Stub.onTransact enforces.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void openFile(String path, String title) throws RemoteException {
                Parcel data = args();
                data.writeString(path);
                data.writeString(title);
                // Void calls have no result to read, so the reply is recycled at once.
                call(OPEN_FILE, data).recycle();
            }

            @Override
            public void setPlaylist(List<String> playlist, int position) throws RemoteException {
                Parcel data = args();
                // A null list is written as count -1, and the Stub's createStringArrayList reads
                // that back as null.
                data.writeStringList(playlist);
                data.writeInt(position);
                call(SET_PLAYLIST, data).recycle();
            }

            @Override
            public void stop() throws RemoteException {
                call(STOP, args()).recycle();
            }

            @Override
            public void pause() throws RemoteException {
                call(PAUSE, args()).recycle();
            }

            @Override
            public void gotoPrevious() throws RemoteException {
                call(GOTO_PREVIOUS, args()).recycle();
            }

            @Override
            public void play() throws RemoteException {
                call(PLAY, args()).recycle();
            }

            @Override
            public void gotoNext(boolean next) throws RemoteException {
                Parcel data = args();
                // Encoded as 1 or 0 to match the Stub's nonzero test.
                data.writeInt(next ? 1 : 0);
                call(GOTO_NEXT, data).recycle();
            }

            @Override
            public boolean isPlaying() throws RemoteException {
                Parcel reply = call(IS_PLAYING, args());
                // Reads the result written after the header that call already consumed, and
                // recycles the reply before returning the value.
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public long duration() throws RemoteException {
                Parcel reply = call(DURATION, args());
                long result = reply.readLong();
                reply.recycle();
                return result;
            }

            @Override
            public long position() throws RemoteException {
                Parcel reply = call(POSITION, args());
                long result = reply.readLong();
                reply.recycle();
                return result;
            }

            @Override
            public String getPath() throws RemoteException {
                Parcel reply = call(GET_PATH, args());
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            @Override
            public int getAudioSessionId() throws RemoteException {
                Parcel reply = call(GET_AUDIO_SESSION_ID, args());
                int result = reply.readInt();
                reply.recycle();
                return result;
            }
        }
    }
}
