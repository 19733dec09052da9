# Hand-written R.java -> res/values/public.xml pinning every int field (styleable skipped)
BEGIN { print "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>" }
/static final class [a-z]+/ { match($0, /class [a-zA-Z_]+/); type = substr($0, RSTART + 6, RLENGTH - 6) }
type != "" && type != "styleable" && /static (final )?int [A-Za-z0-9_]+ *= *(0x[0-9a-fA-F]+|[0-9]+) *;/ {
  line = $0; sub(/.*static (final )?int /, "", line); split(line, kv, /[ =;]+/)
  v = kv[2]; if (v !~ /^0x/) v = sprintf("0x%08x", v)
  # aapt v1: an id pinned by <public> must also be declared in values (an @+id in a layout is too late)
  if (type == "id") printf "  <item type=\"id\" name=\"%s\"/>\n", kv[1]
  printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", type, kv[1], tolower(v)
}
END { print "</resources>" }
