/*
 * Status-data task whose int and flag are fixed at construction; a calls client.a with the fixed
 * string "played_with", the int, false and the flag, where PlayedWithRequest passes true and false
 * instead.
 */
package app.games;

import com.google.android.gms.common.api.i_2;
import com.google.android.gms.games.internal.c_2;

class PlayedWithFlagRequest extends PlayersApi.StatusDataTask {

  final PlayersApi owner;
  final int value;
  final boolean flag;

  PlayedWithFlagRequest(PlayersApi owner, i_2 client, int value, boolean flag) {
    super(client);

    this.owner = owner;
    this.value = value;
    this.flag = flag;
  }

  @Override
  protected void a(c_2 client) {
    client.a(this, "played_with", value, false, flag);
  }
}
