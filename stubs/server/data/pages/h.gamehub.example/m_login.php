<!DOCTYPE html>
<!-- Stand-in page served by stubs/server for http://h.gamehub.example/m_login.php: the H5 games' login page. The H5 game screen (PlayH5GameActivity) takes a scripted move to this address as "log in through the app"; its bridge "Androids" is jufeng/playh5game/JavaScript. -->
<html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width"><title>登录</title>
<style>body{margin:0;font:15px sans-serif;color:#333}p{margin:8px 12px}button{font-size:15px;margin:8px 12px;padding:6px}</style></head><body>
<p>登录后即可开始游戏</p>
<button onclick="location.href = location.protocol + '//' + location.host + location.pathname">登录</button><button onclick="Androids.closeActivity()">返回</button>
</body></html>
