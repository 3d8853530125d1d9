// The push adapter: hands each push to the devices' push delivery (Google's cloud messaging; in
// the runs, the stand-in of stubs/servers/standin/PushDelivery.java at CLOUDII_PUSH_DELIVERY) for
// the Android installations on its channel, by their device tokens.
class DeliveryPushAdapter {
  getValidPushTypes() {
    return ['android'];
  }

  async send(body, installations) {
    const delivery = process.env.CLOUDII_PUSH_DELIVERY || 'http://127.0.0.1:18092/';
    const message = {
      tokens: installations.map(installation => installation.deviceToken),
      channel: (body.channels || [])[0],
      data: JSON.stringify(body.data || {}),
    };
    let transmitted = false;
    try {
      transmitted = (await fetch(delivery, { method: 'POST', body: JSON.stringify(message) })).ok;
    } catch (e) {
      transmitted = false;
    }
    return installations.map(installation => ({ device: installation, transmitted }));
  }
}
module.exports = DeliveryPushAdapter;
