// Stand-in for the chat app's model server: an OpenAI-style POST /chat/completions on this machine.
// Not a language model: each reply is computed from the request.
//  - no API key -> 401;  the last message a tool result -> an answer built from it;
//  - tools sent and the user names one -> a tool call with arguments taken from the user's text;
//  - onboarding (a system prompt asking for [FINISH]) -> numbered questions until two answers,
//    then "[FINISH] " with the answers;
//  - an image part -> a line describing it by its size;
//  - otherwise it echoes the user's text, keeping any ||| and [MARKER] the user typed.
// Usage: node server.js [port]   (listens on 127.0.0.1, default port 8787)
const http = require('http');

const userText = (content) => {
  if (Array.isArray(content)) return content.filter((p) => p.type === 'text').map((p) => p.text).join(' ');
  const text = String(content || '');
  const i = text.lastIndexOf('用户消息：');
  return i >= 0 ? text.slice(i + 5) : text.split('\n\n').pop();
};

function toolCall(tools, text) {
  const tool = tools.map((t) => t.function).find((f) => text.includes(f.name));
  if (!tool) return null;
  const numbers = (text.match(/-?\d+(\.\d+)?/g) || []).map(Number);
  const args = {};
  for (const [key, schema] of Object.entries((tool.parameters || {}).properties || {})) {
    args[key] = schema.type === 'number' || schema.type === 'integer' ? numbers.shift() : text;
  }
  return { id: 'call_' + Date.now(), type: 'function', function: { name: tool.name, arguments: JSON.stringify(args) } };
}

function answer(body) {
  const messages = body.messages || [];
  const last = messages[messages.length - 1] || {};
  const system = String((messages[0] || {}).content || '');
  if (last.role === 'tool') return { content: `工具的结果是：${last.content}` };
  const text = userText(last.content);
  if (body.tools && body.tools.length) {
    const call = toolCall(body.tools, text);
    if (call) return { content: '', tool_calls: [call] };
  }
  if (system.includes('[FINISH]')) {
    const answers = text.split('\n').filter((l) => l.startsWith('用户：')).map((l) => l.slice(3));
    if (answers.length >= 2) return { content: `[FINISH] ${answers.join('；')}` };
    return { content: `问题 ${answers.length + 1}：${['你平时喜欢做什么？', '你希望我怎么称呼你？'][answers.length]}` };
  }
  const image = Array.isArray(last.content) && last.content.find((p) => p.type === 'image_url');
  if (image) {
    const bytes = Math.floor((image.image_url.url.split(',')[1] || '').length * 3 / 4);
    return { content: `我看到了一张图片，大约 ${bytes} 字节` };
  }
  return { content: `收到：${text}` };
}

const port = Number(process.argv[2] || 8787);
http.createServer((req, res) => {
  let raw = '';
  req.on('data', (c) => { raw += c; });
  req.on('end', () => {
    const send = (status, obj) => { res.writeHead(status, { 'Content-Type': 'application/json' }); res.end(JSON.stringify(obj)); };
    if (req.method !== 'POST' || !req.url.endsWith('/chat/completions')) return send(404, { error: { message: 'not found' } });
    if (!/^Bearer \S+/.test(req.headers.authorization || '')) return send(401, { error: { message: 'missing API key' } });
    let body;
    try { body = JSON.parse(raw); } catch (e) { return send(400, { error: { message: 'bad JSON' } }); }
    const message = { role: 'assistant', ...answer(body) };
    send(200, { id: 'stub', object: 'chat.completion', model: body.model, choices: [{ index: 0, message, finish_reason: message.tool_calls ? 'tool_calls' : 'stop' }] });
  });
}).listen(port, '127.0.0.1', () => console.log(`model stand-in on http://127.0.0.1:${port}/`));
