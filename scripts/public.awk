# Reads aapt's list of defined resources (first file) and R.java (second file); prints a
# values/public.xml that pins each defined resource to R.java's id. R.java names that res/ does not
# define are left as comments; a defined resource missing from R.java fails the build.
FNR == NR {
	if (match($0, /type="[^"]+"/)) {
		type = substr($0, RSTART + 6, RLENGTH - 7)
		match($0, /name="[^"]+"/)
		name = substr($0, RSTART + 6, RLENGTH - 7)
		defined[type "/" name] = 1
	}
	next
}
FNR == 1 { print "<resources>" }
/public static final class [a-z]+ \{/ {
	type = $5
	next
}
/public static final int [A-Za-z0-9_]+ = [0-9]+;/ {
	if (type == "styleable") next
	name = $5
	id = $7
	sub(/;/, "", id)
	key = type "/" name
	if (key in defined) {
		printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, id
		delete defined[key]
	} else {
		printf "  <!-- %s/%s is not in res/ -->\n", type, name
	}
}
END {
	print "</resources>"
	missing = 0
	for (key in defined) {
		print "scripts/public.awk: " key " is in res/ but not in R.java" > "/dev/stderr"
		missing = 1
	}
	exit missing
}
