<?xml version="1.0" encoding="utf-8"?>
<!-- Stand-in for the review-code server: served on this machine by a static file server (README).
     It always refuses: whatever the query, its result is 0, which TouchRetouchLib.CompareValues refuses. -->
<result>0</result>
