// Stand-in for the app's Parse backend: the cloud functions the app calls and the query hooks it relies on.
// Every function answers a map; objects handed back are saved and re-read, with the pointers the app reads included.

const M = { useMasterKey: true };
const T = { NOTE: 0, FOLLOW: 1, REMIX: 2, LIKED: 4, MENTION: 5, FOLLOW_REQUEST: 6, NO_LONGER_FOLLOW: 7, NO_LONGER_LIKED: 8 };
const FEED_PAGE = 30;

// Hashtags and mentions, by the app's rules (helpers/SocialWords.java): Java's \s is the ASCII white space set.
const STOP_WORDS = new Set(('about after all also and any back because but can come could day even first for from get give good ' +
  'have her him his how into its just know like look make most new not now one only other our out over people say see she some ' +
  'take than that the their them then there these they think this time two use want way well what when which who will with would ' +
  'year you your').split(' '));
const HASHTAG_MINSIZE = 3;
const hashtags = text => [...new Set([...String(text || '').matchAll(/#[^ \t\n\x0B\f\r]+/g)]
  .map(m => m[0].toLowerCase().substring(1)).filter(t => t.length >= HASHTAG_MINSIZE && !STOP_WORDS.has(t)))];
const mentions = text => [...new Set([...String(text || '').matchAll(/@([^ \t\n\x0B\f\r]+)/g)].map(m => m[1].toLowerCase()))];

const fail = (code, message) => { throw new Parse.Error(code, message); };
const currentUser = req => req.user || fail(Parse.Error.INVALID_SESSION_TOKEN, 'You must be logged in.');
const asCaller = req => (req.user && req.user.getSessionToken() ? { sessionToken: req.user.getSessionToken() } : {});
const str = (req, name) => {
  const v = req.params[name];
  return typeof v === 'string' && v ? v : fail(Parse.Error.INVALID_VALUE, `${name} is required.`);
};
const userRef = id => Parse.User.createWithoutData(id);
const sameId = (a, b) => !!a && !!b && a.id === b.id;

// Rows written here: everyone reads, the given user (and the administrator role) may change them.
function aclFor(user, publicRead = true) {
  const acl = new Parse.ACL();
  acl.setPublicReadAccess(publicRead);
  if (user) { acl.setReadAccess(user.id, true); acl.setWriteAccess(user.id, true); }
  acl.setRoleWriteAccess('administrator', true);
  return acl;
}

async function reload(req, obj, include = []) {
  const q = new Parse.Query(obj.className);
  include.forEach(k => q.include(k));
  return q.get(obj.id, asCaller(req));
}

async function bump(obj, field, delta) {
  if (!obj || !delta) return;
  obj.increment(field, delta);
  await obj.save(null, M);
}

async function countTags(tags, delta) {
  for (const tag of tags) {
    let row = await new Parse.Query('Tags').equalTo('tag', tag).first(M);
    if (!row) {
      if (delta < 0) continue;
      row = new Parse.Object('Tags', { tag, count: 0 });
      const acl = new Parse.ACL(); acl.setPublicReadAccess(true); acl.setPublicWriteAccess(true); row.setACL(acl);
    }
    row.increment('count', delta);
    await row.save(null, M);
  }
}

// Users named by @mentions; a mention keeps trailing punctuation ("@bob,"), so the bare name is tried too.
async function mentionedUsers(text) {
  const names = mentions(text);
  if (!names.length) return [];
  const tried = [...new Set(names.concat(names.map(n => n.replace(/[^a-z0-9_.-]+$/, '').replace(/\.+$/, ''))))].filter(Boolean);
  return new Parse.Query(Parse.User).containedIn('username', tried).limit(1000).find(M);
}

// A note (type 0) on a project, with its tags counted and mentions (type 5) for the users it names.
async function addNote(user, project, text, original) {
  const tags = hashtags(text);
  const note = new Parse.Object('Activity', {
    type: T.NOTE, from: user, to: project.get('owner'), project, comment: text, tags, OriginalComment: !!original,
  });
  note.setACL(aclFor(user));
  await note.save(null, M);
  await bump(project, 'NumComments', 1);
  await countTags(tags, 1);
  for (const named of await mentionedUsers(text)) {
    if (sameId(named, user)) continue;
    const mention = new Parse.Object('Activity', { type: T.MENTION, from: user, to: named, project, comment: text });
    mention.setACL(aclFor(user));
    await mention.save(null, M);
  }
  return note;
}

async function removeNote(note) {
  const project = note.get('project');
  await note.destroy(M);
  if (project && note.get('type') === T.NOTE) {
    await bump(project, 'NumComments', -1);
    await countTags(note.get('tags') || [], -1);
  }
}

// The one follow row (types 1, 6, 7) between two users, newest first if there are several.
const followRow = (from, to) => new Parse.Query('Activity').equalTo('from', from).equalTo('to', to)
  .containedIn('type', [T.FOLLOW, T.FOLLOW_REQUEST, T.NO_LONGER_FOLLOW]).descending('updatedAt').first(M);

async function setFollow(row, from, to, type) {
  const was = row ? row.get('type') : null;
  if (!row) { row = new Parse.Object('Activity', { from, to }); row.setACL(aclFor(from)); }
  if (was === type) return row;
  row.set('type', type);
  await row.save(null, M);
  const delta = (type === T.FOLLOW ? 1 : 0) - (was === T.FOLLOW ? 1 : 0);
  await bump(userRef(from.id), 'NumFollowing', delta);
  await bump(userRef(to.id), 'NumFollowers', delta);
  return row;
}

async function projectById(id, include = []) {
  const q = new Parse.Query('Project');
  include.forEach(k => q.include(k));
  const project = await q.get(id, M).catch(() => null);
  return project || fail(Parse.Error.OBJECT_NOT_FOUND, `No project ${id}.`);
}

// ---------------------------------------------------------------- follows
Parse.Cloud.define('followUser', async req => {
  const me = currentUser(req);
  const target = await new Parse.Query(Parse.User).get(str(req, 'userID'), M);
  if (sameId(me, target)) fail(Parse.Error.INVALID_VALUE, 'You cannot follow yourself.');
  const row = await followRow(me, target);
  const was = row ? row.get('type') : null;
  let type = T.NO_LONGER_FOLLOW;
  if (req.params.shouldFollow) type = was === T.FOLLOW || was === T.FOLLOW_REQUEST ? was : (target.get('kPrivateUserKey') ? T.FOLLOW_REQUEST : T.FOLLOW);
  const saved = await setFollow(row, me, target, type);
  return { followActivity: await reload(req, saved, ['from', 'to']) };
});

Parse.Cloud.define('deleteFollowRequest', async req => {
  const me = currentUser(req);
  const row = await followRow(me, userRef(str(req, 'userID')));
  if (!row || row.get('type') === T.NO_LONGER_FOLLOW) return {};
  const saved = row.get('type') === T.FOLLOW_REQUEST ? await setFollow(row, me, row.get('to'), T.NO_LONGER_FOLLOW) : row;
  return { savedActivity: await reload(req, saved, ['from', 'to']) };
});

async function answerFollowRequest(req, type) {
  const me = currentUser(req);
  const requester = userRef(str(req, 'userID'));
  const row = await followRow(requester, me);
  if (!row || row.get('type') !== T.FOLLOW_REQUEST) fail(Parse.Error.OBJECT_NOT_FOUND, 'No pending follow request from that user.');
  const saved = await setFollow(row, requester, me, type);
  return { followActivity: await reload(req, saved, ['from', 'to']) };
}
Parse.Cloud.define('acceptFollowRequest', req => answerFollowRequest(req, T.FOLLOW));
Parse.Cloud.define('denyFollowRequest', req => answerFollowRequest(req, T.NO_LONGER_FOLLOW));

// ---------------------------------------------------------------- projects
Parse.Cloud.define('getFeedV2', async req => {
  const me = currentUser(req);
  const followed = await new Parse.Query('Activity').equalTo('from', me).equalTo('type', T.FOLLOW).limit(10000).find(M);
  const owners = [me.id, ...followed.map(a => a.get('to') && a.get('to').id).filter(Boolean)];
  const mine = new Parse.Query('Project').containedIn('owner', owners.map(userRef));
  const featured = new Parse.Query('Project').equalTo('Featured', true)
    .matchesQuery('owner', new Parse.Query(Parse.User).notEqualTo('kPrivateUserKey', true));
  const q = Parse.Query.or(mine, featured).notEqualTo('NoShow', true).include('owner').descending('createdAt').limit(FEED_PAGE);
  if (req.params.lessThanDate instanceof Date) q.lessThan('createdAt', req.params.lessThanDate);
  if (req.params.greaterThanDate instanceof Date) q.greaterThan('createdAt', req.params.greaterThanDate);
  const projects = await q.find(asCaller(req));
  const activities = projects.length ? await new Parse.Query('Activity').equalTo('from', me).containedIn('project', projects)
    .containedIn('type', [T.LIKED, T.NO_LONGER_LIKED]).include('from').descending('updatedAt').limit(1000).find(asCaller(req)) : [];
  return { projects, activities };
});

Parse.Cloud.define('refreshProjects', async req => {
  const ids = Array.isArray(req.params.projectIds) ? req.params.projectIds.filter(id => typeof id === 'string') : [];
  const projects = await new Parse.Query('Project').containedIn('objectId', ids).include('owner').descending('createdAt')
    .limit(1000).find(asCaller(req));
  return { projects };
});

Parse.Cloud.define('publishProjectV3', async req => {
  const me = currentUser(req);
  const { imageFile, thumbFile } = req.params;
  if (!(imageFile instanceof Parse.File) || !(thumbFile instanceof Parse.File)) fail(Parse.Error.INVALID_VALUE, 'imageFile and thumbFile are required.');
  const basedOn = Array.isArray(req.params.basedOnIds) ? req.params.basedOnIds.filter(id => typeof id === 'string' && id) : [];
  const json = req.params.json && typeof req.params.json === 'object' ? req.params.json : {};
  const comment = typeof req.params.commentString === 'string' ? req.params.commentString : '';
  const parent = basedOn.length ? await new Parse.Query('Project').get(basedOn[basedOn.length - 1], M).catch(() => null) : null;

  const project = new Parse.Object('Project', {
    owner: me, JSON: json, image: imageFile, thumb: thumbFile, BasedOnArray: basedOn, OriginalComment: comment,
    NumLikes: 0, NumComments: 0, RemixCount: 0, Featured: false,
  });
  // Any user may write a design: the app saves others' designs with the counts it changed (likes, notes) when it
  // saves a row pointing to them (a bookmark, a report).
  project.setACL(aclFor(me));
  project.getACL().setPublicWriteAccess(true);
  await project.save(null, M);
  await bump(userRef(me.id), 'NumDesigns', 1);
  if (parent) {
    await bump(parent, 'RemixCount', 1);
    if (!sameId(parent.get('owner'), me)) {
      const remix = new Parse.Object('Activity', { type: T.REMIX, from: me, to: parent.get('owner'), project: parent, newProject: project });
      remix.setACL(aclFor(me));
      await remix.save(null, M);
    }
  }
  if (comment.trim()) await addNote(me, project, comment, true);
  return { project: await reload(req, project, ['owner']) };
});

Parse.Cloud.define('deleteProject', async req => {
  const me = currentUser(req);
  const project = await projectById(str(req, 'projectId'));
  if (!sameId(project.get('owner'), me)) fail(Parse.Error.OPERATION_FORBIDDEN, 'Only the owner can delete a project.');
  const basedOn = project.get('BasedOnArray') || [];
  const related = await Parse.Query.or(new Parse.Query('Activity').equalTo('project', project),
    new Parse.Query('Activity').equalTo('newProject', project)).limit(10000).find(M);
  for (const tags of related.filter(a => a.get('type') === T.NOTE).map(a => a.get('tags') || [])) await countTags(tags, -1);
  await Parse.Object.destroyAll(related, M);
  await Parse.Object.destroyAll(await new Parse.Query('Bookmark').equalTo('project', project).limit(10000).find(M), M);
  await project.destroy(M);
  await bump(userRef(me.id), 'NumDesigns', -1);
  if (basedOn.length) {
    const parent = await new Parse.Query('Project').get(basedOn[basedOn.length - 1], M).catch(() => null);
    await bump(parent, 'RemixCount', -1);
  }
  return {};
});

// ---------------------------------------------------------------- users
Parse.Cloud.define('userWithId', async req => {
  const user = await new Parse.Query(Parse.User).get(str(req, 'userId'), asCaller(req));
  return { user };
});

async function defaultImage() {
  const row = await new Parse.Query('DefaultImage').ascending('createdAt').first(M);
  return row && row.get('image');
}

Parse.Cloud.define('defaultImageForProfile', async () => {
  const imageFile = await defaultImage();
  if (!imageFile) fail(Parse.Error.OBJECT_NOT_FOUND, 'No default profile image.');
  return { imageFile };
});

const escapeRegex = s => s.replace(/[.*+?^${}()|[\]\\]/g, '\\$&');
async function taken(field, value, req, caseless) {
  const q = new Parse.Query(Parse.User);
  if (caseless) q.matches(field, `^${escapeRegex(value)}$`, 'i'); else q.equalTo(field, value);
  if (req.user) q.notEqualTo('objectId', req.user.id);
  return !!(await q.first(M));
}

Parse.Cloud.define('checkAvailabilityOfEmailAddress', async req => ({ available: !(await taken('email', str(req, 'email').trim(), req, true)) }));
Parse.Cloud.define('checkAvailabilityOfUsername', async req => ({ available: !(await taken('username', str(req, 'username').toLowerCase(), req, false)) }));

Parse.Cloud.define('registerUser', async req => {
  const username = str(req, 'username').toLowerCase();
  const password = str(req, 'password');
  const email = str(req, 'email').trim();
  const fullname = typeof req.params.fullname === 'string' ? req.params.fullname : '';
  if (await taken('email', email, req, true)) fail(Parse.Error.EMAIL_TAKEN, 'Account already exists for this email address.');
  if (await taken('username', username, req, false)) fail(Parse.Error.USERNAME_TAKEN, 'Account already exists for this username.');

  let user;
  if (req.params.userId) {
    if (!req.user || req.user.id !== req.params.userId) fail(Parse.Error.OPERATION_FORBIDDEN, 'You can only register your own account.');
    user = await new Parse.Query(Parse.User).get(req.params.userId, M);
  } else {
    user = new Parse.User();
    user.set({ NumFollowers: 0, NumFollowing: 0, NumDesigns: 0, Featured: false });
  }
  let picture;
  if (typeof req.params.profileImage === 'string' && req.params.profileImage) {
    picture = new Parse.File('profileImage.png', { base64: req.params.profileImage.replace(/\s+/g, '') }, 'image/png');
    await picture.save(M);
  } else {
    picture = await defaultImage();
  }
  user.set({ username, password, email, kFullNameKey: fullname, FullyRegistered: true, kPrivateUserKey: !!user.get('kPrivateUserKey') });
  if (picture) user.set('kProfilePictureKey', picture);
  await user.save(null, M); // a new _User: everyone reads it, the user writes it (enforcePrivateUsers off)
  return { user: await new Parse.Query(Parse.User).get(user.id, M) };
});

// ---------------------------------------------------------------- packs
Parse.Cloud.define('getPacksWithNames', async req => {
  const names = Array.isArray(req.params.packNames) ? req.params.packNames.filter(n => typeof n === 'string') : [];
  const packs = await Parse.Query.or(new Parse.Query('Pack').containedIn('title', names),
    new Parse.Query('Pack').containedIn('productIdentifier', names)).ascending('order').find(M);
  return { packs };
});

// "All": every public pack; "Popular": the featured ones; any other name: the packs listing it in `categories`.
Parse.Cloud.define('getAllPacksFromCategory', async req => {
  const category = str(req, 'packCategoryName');
  const q = new Parse.Query('Pack').equalTo('public', true).ascending('order').limit(1000);
  if (category === 'Popular') q.equalTo('featured', true);
  else if (category !== 'All') q.containsAll('categories', [category]);
  return { packs: await q.find(M) };
});

// ---------------------------------------------------------------- likes and notes
Parse.Cloud.define('likeProject', async req => {
  const me = currentUser(req);
  const project = await projectById(str(req, 'projectID'));
  const type = req.params.shouldLike ? T.LIKED : T.NO_LONGER_LIKED;
  let row = await new Parse.Query('Activity').equalTo('from', me).equalTo('project', project)
    .containedIn('type', [T.LIKED, T.NO_LONGER_LIKED]).descending('updatedAt').first(M);
  const was = row ? row.get('type') : T.NO_LONGER_LIKED;
  if (!row) { row = new Parse.Object('Activity', { from: me, to: project.get('owner'), project }); row.setACL(aclFor(me)); }
  if (row.get('type') !== type) {
    row.set('type', type);
    await row.save(null, M);
  }
  if (was !== type) await bump(project, 'NumLikes', type === T.LIKED ? 1 : -1);
  return { likeActivity: await reload(req, row, ['from', 'to', 'project', 'project.owner']) };
});

Parse.Cloud.define('getLikes', async req => {
  const project = await projectById(str(req, 'projectId'));
  const q = new Parse.Query('Activity').equalTo('project', project).equalTo('type', T.LIKED)
    .include('from').ascending('createdAt').limit(200);
  if (req.params.updatedDate instanceof Date) q.greaterThan('createdAt', req.params.updatedDate);
  return { likes: await q.find(asCaller(req)) };
});

Parse.Cloud.define('commentsForDesign', async req => {
  const project = await projectById(str(req, 'projectId'));
  const commentObjects = await new Parse.Query('Activity').equalTo('project', project).equalTo('type', T.NOTE)
    .include('from').ascending('createdAt').limit(1000).find(asCaller(req));
  return { commentObjects };
});

Parse.Cloud.define('postComment', async req => {
  const me = currentUser(req);
  const text = str(req, 'commentString');
  const project = await projectById(str(req, 'projectId'));
  const note = await addNote(me, project, text, false);
  return { comment: await reload(req, note, ['from', 'to', 'project']) };
});

Parse.Cloud.define('deleteComment', async req => {
  const me = currentUser(req);
  const note = await new Parse.Query('Activity').include('project').get(str(req, 'commentId'), M);
  const project = note.get('project');
  if (!sameId(note.get('from'), me) && !(project && sameId(project.get('owner'), me))) fail(Parse.Error.OPERATION_FORBIDDEN, 'You can only delete your own notes.');
  await removeNote(note);
  return {};
});

// ---------------------------------------------------------------- reports and bookmarks
async function report(req, field, obj) {
  const me = currentUser(req);
  const row = new Parse.Object('Report', { UserReporting: me, [field]: obj });
  const acl = new Parse.ACL(); acl.setRoleReadAccess('administrator', true); acl.setRoleWriteAccess('administrator', true);
  row.setACL(acl);
  await row.save(null, M);
  return { report: row.id };
}

Parse.Cloud.define('reportComment', async req => {
  const note = await new Parse.Query('Activity').get(str(req, 'commentId'), M);
  return report(req, 'Comment', note);
});

Parse.Cloud.define('reportProject', async req => {
  const project = await projectById(str(req, 'projectId'));
  const result = await report(req, 'Project', project);
  project.set('reported', true);
  await project.save(null, M);
  return result;
});

Parse.Cloud.define('bookmarkDesign', async req => {
  const me = currentUser(req);
  const project = await projectById(str(req, 'projectId'));
  let bookmark = await new Parse.Query('Bookmark').equalTo('user', me).equalTo('project', project).first(M);
  if (!bookmark) {
    bookmark = new Parse.Object('Bookmark', { user: me, project });
    bookmark.setACL(aclFor(me, false));
    await bookmark.save(null, M);
  }
  return { bookmarkObject: await reload(req, bookmark, ['project', 'project.owner']) };
});

Parse.Cloud.define('deleteBookmark', async req => {
  const me = currentUser(req);
  const bookmark = await new Parse.Query('Bookmark').get(str(req, 'bookmarkId'), M);
  if (!sameId(bookmark.get('user'), me)) fail(Parse.Error.OPERATION_FORBIDDEN, 'You can only delete your own bookmarks.');
  await bookmark.destroy(M);
  return {};
});

// ---------------------------------------------------------------- array columns
// The app asks for rows whose array column holds a value with whereEqualTo (Activity.tags, Project.BasedOnArray);
// the PostgreSQL adapter compares the whole column, so such a test becomes an element match.
const ARRAY_COLUMNS = { Activity: ['tags'], Project: ['BasedOnArray'] };
function matchElements(where, fields) {
  if (!where || typeof where !== 'object') return;
  for (const field of fields) {
    const v = where[field];
    if (typeof v === 'string' || typeof v === 'number') where[field] = { $all: [v] };
  }
  for (const key of ['$or', '$and', '$nor']) if (Array.isArray(where[key])) where[key].forEach(w => matchElements(w, fields));
}
for (const [className, fields] of Object.entries(ARRAY_COLUMNS)) {
  Parse.Cloud.beforeFind(className, req => { matchElements(req.query._where, fields); });
}
