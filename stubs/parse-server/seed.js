// Stand-in for the app's Parse backend: seeds the rows no job of the app can create, through the REST API
// with the master key: one DefaultImage and two overlay packs (one free, one paid) with placeholder art.
const zlib = require('zlib');

const SERVER = process.env.PARSE_SERVER_URL || 'http://127.0.0.1:1337/parse';
const HEADERS = { 'X-Parse-Application-Id': 'studio', 'X-Parse-Master-Key': 'studio-master' };

// A solid-colour PNG, rgb = [r, g, b].
function png(width, height, rgb) {
  const chunk = (type, data) => {
    const len = Buffer.alloc(4); len.writeUInt32BE(data.length);
    const body = Buffer.concat([Buffer.from(type, 'ascii'), data]);
    const crc = Buffer.alloc(4); crc.writeUInt32BE(zlib.crc32(body));
    return Buffer.concat([len, body, crc]);
  };
  const header = Buffer.alloc(13);
  header.writeUInt32BE(width, 0); header.writeUInt32BE(height, 4);
  header[8] = 8; header[9] = 2; // 8-bit RGB
  const row = Buffer.concat([Buffer.from([0]), Buffer.from(Array(width).fill(rgb).flat())]);
  const pixels = zlib.deflateSync(Buffer.concat(Array(height).fill(row)));
  return Buffer.concat([Buffer.from([0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a]),
    chunk('IHDR', header), chunk('IDAT', pixels), chunk('IEND', Buffer.alloc(0))]);
}

// A ZIP archive of deflated entries, files = { name: Buffer|string }.
function zip(files) {
  const locals = [], centrals = [];
  let offset = 0;
  for (const [name, content] of Object.entries(files)) {
    const data = Buffer.from(content), packed = zlib.deflateRawSync(data), fname = Buffer.from(name, 'utf8');
    const common = Buffer.alloc(26);
    common.writeUInt16LE(20, 0); common.writeUInt16LE(0x0800, 2); common.writeUInt16LE(8, 4); // version, UTF-8 names, deflate
    common.writeUInt16LE(0, 6); common.writeUInt16LE(0x21, 8); // 1980-01-01 00:00
    common.writeUInt32LE(zlib.crc32(data), 10); common.writeUInt32LE(packed.length, 14); common.writeUInt32LE(data.length, 18);
    common.writeUInt16LE(fname.length, 22); common.writeUInt16LE(0, 24);
    const local = Buffer.concat([Buffer.from([0x50, 0x4b, 0x03, 0x04]), common, fname, packed]);
    const tail = Buffer.alloc(14); tail.writeUInt32LE(offset, 10); // comment, disk, attributes, local header offset
    centrals.push(Buffer.concat([Buffer.from([0x50, 0x4b, 0x01, 0x02, 20, 0]), common, tail, fname]));
    locals.push(local);
    offset += local.length;
  }
  const central = Buffer.concat(centrals), end = Buffer.alloc(22);
  end.writeUInt32LE(0x06054b50, 0); end.writeUInt16LE(centrals.length, 8); end.writeUInt16LE(centrals.length, 10);
  end.writeUInt32LE(central.length, 12); end.writeUInt32LE(offset, 16);
  return Buffer.concat([...locals, central, end]);
}

async function rest(method, path, body, contentType = 'application/json') {
  const res = await fetch(SERVER + path, {
    method, headers: { ...HEADERS, 'Content-Type': contentType },
    body: Buffer.isBuffer(body) ? body : JSON.stringify(body),
  });
  const json = await res.json();
  if (!res.ok) throw new Error(`${method} ${path}: ${JSON.stringify(json)}`);
  return json;
}

async function upload(name, data, type) {
  const { name: stored } = await rest('POST', `/files/${name}`, data, type);
  return { __type: 'File', name: stored };
}

// The pack archive the app unpacks into a folder named after productIdentifier: a *.JSON manifest,
// the set's thumbnail, and for each overlay its SVG and the previews <name>_<overlay>.png / _big.png.
// The set's name is the Pack's title: a design stores it with each overlay, and a remix finds the pack by it.
function packArchive(name, overlay, svgShape, rgb) {
  const manifest = { name, type: 'svg', thumbnail: `${name}.png`, overlaySize: 240, overlays: [{ name: overlay, asset: `${name}_${overlay}.svg` }] };
  return zip({
    [`${name}.JSON`]: JSON.stringify(manifest, null, 2),
    [`${name}.png`]: png(96, 96, rgb),
    [`${name}_${overlay}.png`]: png(96, 96, rgb),
    [`${name}_${overlay}_big.png`]: png(240, 240, rgb),
    [`${name}_${overlay}.svg`]: `<?xml version="1.0" encoding="UTF-8"?>\n<svg xmlns="http://www.w3.org/2000/svg" width="240" height="240" viewBox="0 0 240 240">${svgShape}</svg>\n`,
  });
}

async function seedPack(p) {
  const files = {};
  for (const [field, w, h] of [['icon', 128, 128], ['featuredImage', 640, 320], ['contentImage', 640, 640]]) {
    files[field] = await upload(`${p.productIdentifier}_${field}.png`, png(w, h, p.rgb), 'image/png');
  }
  files.download = await upload(`${p.productIdentifier}.zip`, packArchive(p.title, p.overlay, p.svg, p.rgb), 'application/zip');
  const row = {
    title: p.title, subtitle: p.subtitle, productIdentifier: p.productIdentifier, downloadName: p.title,
    url: `http://localhost:1337/packs/${p.productIdentifier}`, urlDescription: 'About this pack',
    order: p.order, minVersionA: 1.0, public: true, featured: p.featured, free: p.free, ...files,
  };
  return rest('POST', '/classes/Pack', row);
}

(async () => {
  await rest('POST', '/classes/DefaultImage', { image: await upload('defaultProfile.png', png(200, 200, [150, 150, 160]), 'image/png') });
  await seedPack({
    title: 'Basic Shapes', subtitle: 'A free starter set', productIdentifier: 'pack_free_shapes',
    overlay: 'Circle', svg: '<circle cx="120" cy="120" r="100" fill="#FFFFFF"/>', rgb: [40, 160, 150], order: 1, featured: true, free: true,
  });
  await seedPack({
    title: 'Star Shapes', subtitle: 'A paid set of stars', productIdentifier: 'pack_paid_shapes',
    overlay: 'Star', svg: '<polygon points="120,10 146,86 226,86 161,133 186,210 120,163 54,210 79,133 14,86 94,86" fill="#FFFFFF"/>',
    rgb: [230, 140, 40], order: 2, featured: false, free: false,
  });
  console.log('seeded: 1 DefaultImage, 2 Pack');
})().catch(e => { console.error(e.message || e); process.exit(1); });
