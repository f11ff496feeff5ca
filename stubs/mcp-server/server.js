// Stand-in MCP server for the chat app (replaces a real remote MCP server on this machine).
// Built on @modelcontextprotocol/sdk: Streamable HTTP at /mcp, stateless, with three real tools.
// Usage: node server.js [port]   (listens on 127.0.0.1, default port 8788)
const http = require('http');
const { McpServer } = require('@modelcontextprotocol/sdk/server/mcp.js');
const { StreamableHTTPServerTransport } = require('@modelcontextprotocol/sdk/server/streamableHttp.js');
const { z } = require('zod');

function buildServer() {
  const server = new McpServer({ name: 'stand-in', version: '1.0.0' });
  server.tool('add', 'Adds two numbers', { a: z.number(), b: z.number() },
    async ({ a, b }) => ({ content: [{ type: 'text', text: String(a + b) }] }));
  server.tool('echo', 'Returns the text it is given', { text: z.string() },
    async ({ text }) => ({ content: [{ type: 'text', text }] }));
  server.tool('time', 'The current time of this machine (ISO 8601)', {},
    async () => ({ content: [{ type: 'text', text: new Date().toISOString() }] }));
  return server;
}

const port = Number(process.argv[2] || 8788);
http.createServer(async (req, res) => {
  if (!req.url.startsWith('/mcp')) { res.writeHead(404).end(); return; }
  let raw = '';
  for await (const chunk of req) raw += chunk;
  const server = buildServer();
  const transport = new StreamableHTTPServerTransport({ sessionIdGenerator: undefined });
  res.on('close', () => { transport.close(); server.close(); });
  await server.connect(transport);
  await transport.handleRequest(req, res, raw ? JSON.parse(raw) : undefined);
}).listen(port, '127.0.0.1', () => console.log(`MCP stand-in on http://127.0.0.1:${port}/mcp`));
