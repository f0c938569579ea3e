/*
 * Implements the real-time multiplayer interface c_2 by getting the games client from the i_2
 * client through com.google.android.gms.games.c_2.a on every call and forwarding to it. Listeners
 * are first turned into y_2 holders with client.a. A room config's status listener is always
 * converted, while its message and room-update listeners go through wrapListener, which lets them
 * be null. The byte-array overloads return whatever int the games client gives back; the room
 * create and join methods return nothing.
 */
package app.games;

import android.content.Intent;

import com.google.android.gms.common.api.i_2;
import com.google.android.gms.common.api.y_2;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.c_2;
import com.google.android.gms.games.multiplayer.realtime.d_2;
import com.google.android.gms.games.multiplayer.realtime.f_2;
import com.google.android.gms.games.multiplayer.realtime.j_2;

import java.util.List;

public final class RealTimeMultiplayerApi implements c_2 {

  // Registers the listener with the client only when one is given.
  private static <L> y_2<L> wrapListener(i_2 client, L listener) {

    // A null listener yields a null holder, so the games client receives null rather than a
    // wrapper around null.
    if (listener == null) {
      return null;
    } else {
      return client.a(listener);
    }
  }

  @Override
  public d_2 a(i_2 client, String rid, String pid) {
    com.google.android.gms.games.internal.c_2 gamesClient = com.google.android.gms.games.c_2.a(client);
    return gamesClient.a(rid, pid);
  }

  @Override
  public int a(i_2 client, byte[] data, String rid,
      String pid) {
    com.google.android.gms.games.internal.c_2 gamesClient = com.google.android.gms.games.c_2.a(client);
    // A single participant id is wrapped in a one-element array so it reaches the same
    // games-client call as the list overload.
    return gamesClient.a(data, rid, new String[]{pid});
  }

  @Override
  public int a(i_2 client, byte[] data, String rid,
      List<String> participantIds) {
    // The list is copied into an array sized to it; an empty list gives a zero-length array, and a
    // null list throws NullPointerException here before the games client is touched.
    String[] pids = participantIds.toArray(new String[participantIds.size()]);
    com.google.android.gms.games.internal.c_2 gamesClient = com.google.android.gms.games.c_2.a(client);
    return gamesClient.a(data, rid, pids);
  }

  @Override
  public int a(i_2 client, byte[] data,
      String rid) {
    com.google.android.gms.games.internal.c_2 gamesClient = com.google.android.gms.games.c_2.a(client);
    // With no participant ids, the two-argument games-client call is used instead of the array
    // form.
    return gamesClient.a(data, rid);
  }

  @Override
  public int a(i_2 client, c_2.a_2 listener, byte[] data, String rid,
      String pid) {
    // This listener goes through wrapListener, so a null listener reaches the games client as
    // null.
    y_2<c_2.a_2> listenerHolder = wrapListener(client, listener);
    com.google.android.gms.games.internal.c_2 gamesClient = com.google.android.gms.games.c_2.a(client);
    return gamesClient.a(listenerHolder, data, rid, pid);
  }

  @Override
  public void a(i_2 client, j_2 listener, String invitationId) {
    // Here client.a converts the listener directly, without wrapListener's null check.
    y_2<j_2> listenerHolder = client.a(listener);
    com.google.android.gms.games.internal.c_2 gamesClient = com.google.android.gms.games.c_2.a(client);
    gamesClient.a(listenerHolder, invitationId);
  }

  @Override
  public void a(i_2 client, f_2 config) {
    // config.a() is converted unconditionally, while config.c() and config.d() may be null and
    // then arrive as null holders.
    y_2 statusListenerHolder = client.a(config.a());
    y_2 messageListenerHolder = wrapListener(client, config.c());
    y_2 roomUpdateListenerHolder = wrapListener(client, config.d());

    com.google.android.gms.games.internal.c_2 gamesClient = com.google.android.gms.games.c_2.a(client);
    // The config itself is passed along with the three holders built from it.
    gamesClient.a(statusListenerHolder, messageListenerHolder, roomUpdateListenerHolder, config);
  }

  @Override
  public void a(i_2 client, String roomId) {
    com.google.android.gms.games.internal.c_2 gamesClient = com.google.android.gms.games.c_2.a(client);
    // roomId is forwarded with a constant 0 to d; b(i_2, String) below makes the same shape of
    // call through c.
    gamesClient.d(roomId, 0);
  }

  @Override
  public void b(i_2 client, f_2 config) {
    y_2 statusListenerHolder = client.a(config.a());
    y_2 messageListenerHolder = wrapListener(client, config.c());
    y_2 roomUpdateListenerHolder = wrapListener(client, config.d());

    com.google.android.gms.games.internal.c_2 gamesClient = com.google.android.gms.games.c_2.a(client);
    // Same holder setup as a(i_2, f_2), but the config and holders go to the games client's b.
    gamesClient.b(statusListenerHolder, messageListenerHolder, roomUpdateListenerHolder, config);
  }

  @Override
  public void b(i_2 client, String roomId) {
    com.google.android.gms.games.internal.c_2 gamesClient = com.google.android.gms.games.c_2.a(client);
    gamesClient.c(roomId, 0);
  }

  @Override
  public Intent a(i_2 client, int minOpponents,
      int maxOpponents, boolean autoPlay) {
    com.google.android.gms.games.internal.c_2 gamesClient = com.google.android.gms.games.c_2.a(client);
    // All three arguments are forwarded unchanged.
    return gamesClient.b(minOpponents, maxOpponents, autoPlay);
  }

  @Override
  public Intent a(i_2 client, int minOpponents,
      int maxOpponents) {
    com.google.android.gms.games.internal.c_2 gamesClient = com.google.android.gms.games.c_2.a(client);
    // Passes true as the third argument, so this matches calling the four-argument overload with
    // autoPlay set to true.
    return gamesClient.b(minOpponents, maxOpponents, true);
  }

  @Override
  public Intent a(i_2 client, Room room,
      int minParticipantsToStart) {
    com.google.android.gms.games.internal.c_2 gamesClient = com.google.android.gms.games.c_2.a(client);
    // The room and minimum participant count are forwarded unchanged.
    return gamesClient.a(room, minParticipantsToStart);
  }
}
