/*
 * StringKeyApi task whose listener string and client go to the superclass, while the name stays
 * here; a passes only that name to client.a, where the cast gives the null first argument a static
 * type for overload choice.
 */
package app.games;

import com.google.android.gms.common.api.i_2;
import com.google.android.gms.games.internal.c_2;

class StringListenerRequest extends StringKeyApi.StringKeyTask {

  final StringKeyApi owner;
  final String name;

  StringListenerRequest(StringKeyApi owner, String listener, i_2 client, String name) {
    super(listener, client);

    this.owner = owner;
    this.name = name;
  }

  @Override
  public void a(c_2 client) {
    // No result holder is passed for this call.
    client.a((com.google.android.gms.common.api.b_2.d_2) null, name);
  }

}
