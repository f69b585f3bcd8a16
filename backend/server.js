// Parse Server for the app, on loopback, storing in PostgreSQL. The app id, client key and URL
// are read from the app's own setting (src/main/res/values/strings_keys.xml), so the two agree.
// PARSE_DATABASE_URI names the database (start.sh creates it).
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');
// Parse Server's own logs go to backend/log too; read when parse-server is loaded.
process.env.PARSE_SERVER_LOGS_FOLDER = path.join(__dirname, 'log');
const express = require('express');
const { ParseServer } = require('parse-server');

const keysFile = path.join(__dirname, '..', 'src', 'main', 'res', 'values', 'strings_keys.xml');

function setting(xml, name) {
  const match = new RegExp('<string name="' + name + '"[^>]*>([^<]*)</string>').exec(xml);
  if (!match) throw new Error(name + ' missing in ' + keysFile);
  return match[1].trim();
}

async function main() {
  const xml = fs.readFileSync(keysFile, 'utf8');
  const url = new URL(setting(xml, 'parse_server_url'));
  const mountPath = url.pathname.replace(/\/$/, '');
  const server = new ParseServer({
    databaseURI: process.env.PARSE_DATABASE_URI || 'postgres://mieye:mieye@127.0.0.1:5432/mieye',
    appId: setting(xml, 'parse_app_id'),
    clientKey: setting(xml, 'parse_client_key'),
    // Nothing here uses the master key; Parse Server needs one, and it is only good on loopback.
    masterKey: process.env.PARSE_MASTER_KEY || crypto.randomBytes(24).toString('hex'),
    masterKeyIps: ['127.0.0.1', '::1'],
    serverURL: url.origin + mountPath,
    // The app creates its report and device classes on first save.
    allowClientClassCreation: true,
  });
  await server.start();
  const app = express();
  app.use(mountPath, server.app);
  app.listen(Number(url.port), url.hostname, () => {
    console.log('parse-server on ' + url.origin + mountPath);
  });
}

main().catch((e) => {
  console.error(e);
  process.exit(1);
});
