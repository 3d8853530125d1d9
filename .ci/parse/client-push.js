// Lets a device send a push with the application id and client key alone, as the hosted Parse
// service did for apps with its "client push" setting on: parse-server takes pushes only with the
// master key, so such a request is passed on to it with the master key added.
module.exports = (req, res, next) => {
  if (req.method === 'POST' && /^\/parse\/push\/?$/.test(req.path)
      && req.get('X-Parse-Application-Id') === process.env.PARSE_SERVER_APPLICATION_ID
      && req.get('X-Parse-Client-Key') === process.env.PARSE_SERVER_CLIENT_KEY) {
    req.headers['x-parse-master-key'] = process.env.PARSE_SERVER_MASTER_KEY;
  }
  next();
};
