/*
 * Status-data task whose client, name and flag are fixed at construction; a passes itself, the
 * name and the flag to client.a, and the owner is kept alongside.
 */
package app.games;

import com.google.android.gms.common.api.i_2;
import com.google.android.gms.games.internal.c_2;

class StringFlagRequest extends PlayersApi.StatusDataTask {

  final PlayersApi owner;
  final String name;
  final boolean flag;

  StringFlagRequest(PlayersApi owner, i_2 client, String name, boolean flag) {
    super(client);

    this.owner = owner;
    this.name = name;
    this.flag = flag;
  }

  @Override
  protected void a(c_2 client) {
    client.a(this, name, flag);
  }
}
