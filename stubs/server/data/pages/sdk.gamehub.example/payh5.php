<!DOCTYPE html>
<!-- Stand-in page served by stubs/server for http://sdk.gamehub.example/payh5.php: the H5 games' pay page, opened by H5PayActivtiy with the game's order in the query. Like every pay here it stays unpaid. -->
<html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width"><title>充值</title>
<style>body{margin:0;font:15px sans-serif;color:#333}p{margin:8px 12px}button{font-size:15px;margin:8px 12px;padding:6px}</style></head><body>
<p>订单信息</p><div id="o"></div><p id="s">状态：未支付</p><button onclick="document.getElementById('s').textContent = '支付未完成，订单未支付'">支付</button>
<script>
document.getElementById('o').innerHTML = location.search.substring(1).split('&').filter(String).map(function (kv) {
    var a = kv.split('=');
    return '<p>' + decodeURIComponent(a[0]).replace(/</g, '&lt;') + '：' + decodeURIComponent((a[1] || '').replace(/\+/g, ' ')).replace(/</g, '&lt;') + '</p>';
}).join('');
</script></body></html>
