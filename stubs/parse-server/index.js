// Stand-in for the app's Parse backend: parse-server settings (app id, keys, database, files, mail, password reset).
// No push service is configured: pushes are not sent.
const path = require('path');
const fs = require('fs');

const ROOT = path.resolve(__dirname, '..', '..');
const TARGET = path.join(ROOT, 'target');
const MAIL_LOG = path.join(TARGET, 'parse-mail.log');
const PORT = 1337;
const SERVER_URL = `http://localhost:${PORT}/parse`;
// Files (files/) and parse-server's own logs (logs/) go under the repo's target/, never into the source tree.
const WORK = path.join(TARGET, 'parse-server');
fs.mkdirSync(WORK, { recursive: true });
process.chdir(WORK);
process.env.PARSE_SERVER_LOGS_FOLDER = path.join(WORK, 'logs');

const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

// Mail is not sent: each message is appended to the mail log.
const mailLog = {
  sendMail: ({ to, subject, text }) => {
    fs.appendFileSync(MAIL_LOG, JSON.stringify({ date: new Date().toISOString(), to, subject, text }) + '\n');
    return Promise.resolve();
  },
};

const config = {
  appId: 'studio',
  clientKey: 'studio-client',
  masterKey: 'studio-master',
  appName: 'Studio',
  databaseURI: process.env.STUDIO_DATABASE_URI || 'postgres://studio:studio@localhost:5432/studio',
  cloud: path.join(__dirname, 'cloud', 'main.js'),
  serverURL: SERVER_URL,
  publicServerURL: SERVER_URL,
  filesAdapter: new FSFilesAdapter(),
  allowClientClassCreation: true,
  // Profiles are public: a new _User is readable by everyone (the app shows owners, authors and followers).
  enforcePrivateUsers: false,
  emailAdapter: mailLog,
  passwordPolicy: { resetPasswordSuccessOnInvalidEmail: false },
  // The app checks the old password by logging in again and saves the new one on an earlier copy of the user: the
  // sessions stay, so the app stays signed in after a password change (see also the route for it below).
  revokeSessionOnPasswordReset: false,
};

// The classes' columns and their types, made up front: the PostgreSQL adapter finds no row when a query names a
// column that does not exist yet (e.g. NoShow, kPrivateUserKey). "->X" is a pointer to class X.
const COLUMNS = {
  _User: 'kFullNameKey:String kFacebookID:String kPrivateUserKey:Boolean kAutoPublishKey:Boolean FullyRegistered:Boolean ' +
    'Featured:Boolean FeaturedDate:Date NumFollowers:Number NumFollowing:Number NumDesigns:Number ' +
    'kOSUserLastFriendsLookupKey:Date kProfilePictureKey:File',
  _Installation: 'User:->_User UniqueId:String',
  Project: 'owner:->_User RemixCount:Number NumLikes:Number NumComments:Number Featured:Boolean BasedOnArray:Array ' +
    'JSON:Object socialPosts:Array OriginalComment:String image:File thumb:File reported:Boolean NoShow:Boolean',
  Pack: 'title:String subtitle:String productIdentifier:String downloadName:String url:String urlDescription:String ' +
    'icon:File featuredImage:File contentImage:File download:File packPackage:File featured:Boolean free:Boolean ' +
    'public:Boolean minVersionA:Number order:Number categories:Array',
  Activity: 'from:->_User to:->_User type:Number comment:String project:->Project newProject:->Project tags:Array ' +
    'OriginalComment:Boolean Product:->Pack',
  Bookmark: 'user:->_User project:->Project',
  Report: 'UserReporting:->_User Project:->Project Comment:->Activity',
  Tags: 'tag:String count:Number',
  Trend: 'hashtag:String description:String project:->Project ready:Boolean releaseDate:Date',
  PackPurchase: 'user:->_User pack:->Pack purchaseDate:Date purchasePrice:String isFree:Boolean free:Boolean',
  NetworkFriends: 'User:->_User Facebook:Array',
  DefaultImage: 'image:File',
};

async function makeColumns(Parse) {
  for (const [className, columns] of Object.entries(COLUMNS)) {
    const schema = new Parse.Schema(className);
    const existing = await schema.get().catch(() => null);
    const missing = columns.split(' ').map(c => c.split(':')).filter(([name]) => !(existing && existing.fields[name]));
    for (const [name, type] of missing) {
      if (type.startsWith('->')) schema.addPointer(name, type.substring(2)); else schema.addField(name, type);
    }
    if (!existing) await schema.save(); else if (missing.length) await schema.update();
  }
}

(async () => {
  const server = new ParseServer(config);
  await server.start();
  const Parse = require('parse/node');
  const app = express();
  const jsonBody = express.json({ type: () => true });
  // The app expects EMAIL_NOT_FOUND (205) for an unknown address; parse-server answers OBJECT_NOT_FOUND (101).
  app.post('/parse/requestPasswordReset', jsonBody, async (req, res, next) => {
    const email = req.body && req.body.email;
    if (typeof email !== 'string' || !email) return next();
    const byEmail = new Parse.Query(Parse.User).equalTo('email', email);
    const byName = new Parse.Query(Parse.User).equalTo('username', email).doesNotExist('email');
    let user;
    try { user = await Parse.Query.or(byEmail, byName).first({ useMasterKey: true }); } catch (e) { return next(); }
    if (user) return next();
    res.status(400).json({ code: Parse.Error.EMAIL_NOT_FOUND, error: `No user found with email ${email}` });
  });
  // A password change gives the user a new session, and parse-server then ends the user's other sessions on the same
  // installation, the app's current one included: made without the installation, it leaves them be.
  app.put(['/parse/users/:id', '/parse/classes/_User/:id'], jsonBody, (req, res, next) => {
    if (req.body && 'password' in req.body) delete req.headers['x-parse-installation-id'];
    next();
  });
  app.use('/parse', server.app); // also routes the server's own Parse SDK calls in-process
  await makeColumns(Parse);
  app.listen(PORT, '127.0.0.1', () => console.log(`parse-server listening on ${SERVER_URL}`));
})().catch(e => { console.error(e); process.exit(1); });
